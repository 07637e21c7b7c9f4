package ec.gp.sasc.util;

import java.text.DecimalFormat;

public class Utilitarios {

    final static String ZEROES = "000000000000";
    final static String BLANKS = "            ";

    /**
     * Formats the value with exactly n decimal places.
     */

    public static String format(double val, int n) {

        // The pattern is "#0." plus n zeros, so n + 3 characters; for example, n = 2 gives
        // "#0.00", formatting 3.14159 as "3.14".
        StringBuffer formato = new StringBuffer(n + 3);

        formato.append("#0.");

        for (int i = 0; i < n; i++) {
            formato.append('0');
        }

        DecimalFormat numeroFormatado = new DecimalFormat(formato.toString());

        return numeroFormatado.format(val);

    }

    /**
     * Finds the minimum value in the array
     * @return returns the minimum value in the array
     */
    public static double getMin(double values[]) {
        int i = 0;  
        // An empty array throws ArrayIndexOutOfBoundsException here.
        double min = values[0];
        for (i = 0; i < values.length; i++) {
            if (values[i] < min)
         	  min = values[i];
        }
        return (min);
    }

    /**
     * Finds the max value in the array
     * @return returns the max value in the array
     */

    public static double getMax(double values[]) {
        double max;
        int i = 0;
        
        // An empty array throws ArrayIndexOutOfBoundsException here.
        max = values[0];

        for (i = 0; i < values.length; i++) {
             if (values[i] > max)
          	  max = values[i];
        }
        return (max);
    }

    public static double getSD(double values[]) {
    	int i = 0;
    	double s2 = 0;
    	double media = 0;
    	
    	for(i = 0; i < values.length; i++)
    		media += values[i];
    	// An empty array gives 0 / 0, which is NaN.
    	media /= values.length;
    	
    	for(i = 0; i < values.length; i++)
    		s2 += Math.pow(values[i]  - media, 2);
    	// Population standard deviation, dividing by n rather than n - 1; for example, {1, 3} has
    	// mean 2, variance 1 and SD 1.
    	s2 /= values.length;
    	
    	return Math.pow(s2,0.5);
    }
 
    public static double getMean(double values[]) {
    	int i = 0;
    	double media = 0;
    	
    	for(i = 0; i < values.length; i++)
    		media += values[i];
    	media /= values.length;
    	
    	return media;
    }
}
