package ec.gp.sasc.util;

import ec.Fitness;
import ec.gp.koza.KozaFitness;

public  class MDLFitness   extends KozaFitness
{
    private static final long serialVersionUID = -7292392771386817990L;

    public float errors;
    public float regFactor;
    public String symbolicForm;
    public double totalBuildingBlocks;

    /** Sets the errors and the regularization factor; the raw fitness is their sum. */
   
    public void setMDLFitness(final double _errors, final double _regFactor)
    {
            errors = (float)_errors;
            regFactor = (float)_regFactor;
            
            // Raw fitness is the sum of both parts, so lower is better; each part is stored as a
            // float, losing precision.
            standardizedFitness = errors + regFactor;
    }

    /** Prints the Fitness in a simple but readable form. */
    public String fitnessToStringForHumans()
    {
        return "Fitness: Errors:" + errors + " Reg. Factor: " + regFactor +" Raw=" + standardizedFitness + 
                " Adjusted=" + adjustedFitness() 
                + "\n \n \n $ " + symbolicForm
                 + "$ \n \n" ;
    }
    
    public boolean betterThan(final Fitness _fitness )
    {
        // True when the other raw fitness is greater than this one; a tie is not better.
        if (((KozaFitness)_fitness).rawFitness() > this.standardizedFitness )
            return true;
        else
            return false;
    }
}
