/*
 * GP individual whose equality, hash and big-sigma test all look only at the root node of its
 * first tree.
 */
package ec.gp.sasc;

import ec.gp.GPIndividual;
import ec.gp.GPNode;

public class SASCIndividual extends GPIndividual {
	private static final long serialVersionUID = -7599022488793880041L;
	public double tournamentScore;

	public int childGenerated;

	public SASCIndividual() {
	}

	@Override
	public boolean equals(Object obj) {
		// Comparar apenas o nó principal de cada árvore
		GPNode noPrincipalDeste = trees[0].child;
		GPNode noPrincipalOutro = ((SASCIndividual) obj).trees[0].child;
		return noPrincipalDeste.equals(noPrincipalOutro);
	}

	/** Hashes the same root node that equals compares. */
	@Override
	public int hashCode() {
		return trees[0].child.hashCode();
	}


	/**
	 * Returns false when that root is not a SASCNode. Otherwise it returns true when the root's
	 * own sigma is at least bigSigma, without looking at any descendant.
	 */
	public boolean hasBigSigma(double bigSigma) {
		GPNode mainNode = trees[0].child;
		if (!(mainNode instanceof SASCNode))
			return false;
		SASCNode metaNode = (SASCNode) mainNode;
		return metaNode.hasBigSigma(bigSigma);
	}

}
