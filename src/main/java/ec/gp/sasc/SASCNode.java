/*
 * Abstract GP node carrying a self-adaptive weight, sigma, used to pick crossover points by
 * roulette wheel over a subtree. There are three weightings: raw sigma; a delta weight that falls
 * to SIGMA_MIN when the other parent's tree holds an equal node of at least the same depth; and a
 * lambda weight from beta-scaled semantic compatibility with a given node. Each pick sums its
 * weights over the subtree, then walks nodes in preorder until the running fraction exceeds rnd.
 * metaCloneReplacing marks inserted subtrees as switched and mutates their sigma, and the LaTeX
 * renderers colour nodes by both. setup must run first.
 */
package ec.gp.sasc;

import ec.EvolutionState;
import ec.gp.GPDefaults;
import ec.gp.GPNode;
import ec.gp.sasc.statistics.SASCStatistics;
import ec.gp.sasc.util.Utilitarios;
import ec.util.Parameter;

public abstract class SASCNode extends GPNode {
	private static final long serialVersionUID = 5858294348628629266L;
	/**
	 * Floor for sigma and the starting value of every lambda weight. resetNode sets sigma to it,
	 * updateSigma clamps to it, and a matched node's delta weight drops to it, so that node keeps
	 * a small nonzero chance.
	 */
	public final static double SIGMA_MIN = 0.001;
	public final static double CHILDREN_COMPAT_WEIGHT = 0.8;
	public final static double FUNC_COMPAT_WEIGHT = 0.2;

	public final static String P_MEAN_SHOCK = "mean-shock";
	public final static String P_SASC_BASE = "sasc";


	public final static String P_DIMENSIONS = "dimensions";
	public final static String P_SIZE = "size";
	public final static String P_BETA = "beta";
	public final static String P_ALPHA = "alpha";
	public boolean useLatex;
	public double meanShock;
	protected int numberOfSemanticDimensions;

	/**
	 * Crossover weight of this node: set to SIGMA_MIN by resetNode, kept within [SIGMA_MIN, 0.999]
	 * by updateSigma, and compared against SASCStatistics.BIG_SIGMA for colouring and
	 * building-block counts.
	 */
	protected double sigma;
	private String color = "green";
	/**
	 * True on the root of a subtree inserted by crossover; the post-crossover LaTeX renderer reads
	 * it to shade that subtree.
	 */
	public boolean switched;
	public double crossCount;
	public EvolutionState state;
	/**
	 * Holds the value most recently returned by getSASCDeltaParameter on this node.
	 */
	public double lastSemanticFactor;
	public double beta, alpha;


	public Parameter defaultBase() {
		return GPDefaults.base().push(P_SASC_BASE);
	}

	/**
	 * Reads each setting under base.sasc and falls back to the GP default base's sasc block; latex
	 * falls back to tree.latex instead. Unset numbers become 0, so beta and alpha default to 0 and
	 * the lambda weights stay at SIGMA_MIN.
	 */
	@Override
	public void setup(EvolutionState state, Parameter base) {
		super.setup(state, base);

		Parameter def = GPDefaults.base();

		Parameter baseSASC = base.push(P_SASC_BASE);
		Parameter defSASC = def.push(SASCNode.P_SASC_BASE);

		beta = state.parameters.getDouble(baseSASC.push(P_BETA), defSASC.push(P_BETA), 0);
		alpha = state.parameters.getDouble(baseSASC.push(P_ALPHA), defSASC.push(P_ALPHA), 0);
		useLatex = state.parameters.getBoolean(baseSASC.push("latex"), def.push("tree").push("latex"), false);
		meanShock = state.parameters.getDouble(baseSASC.push(P_MEAN_SHOCK), defSASC.push(P_MEAN_SHOCK), 0);

		Parameter baseDimensions = baseSASC.push(P_DIMENSIONS);
		Parameter defDimensions = defSASC.push(P_DIMENSIONS);
		numberOfSemanticDimensions = state.parameters.getInt(baseDimensions.push(P_SIZE), defDimensions.push(P_SIZE),
				0);

		this.state = state;

	}

	public double getCrossCount() {
		return crossCount;
	}

	public void resetSwitches() {
		switched = false;
	}

	public double getSigma() {
		return sigma;
	}

	@Override
	public void resetNode(final EvolutionState state, final int thread) {
		super.resetNode(state, thread);
		this.sigma = SIGMA_MIN;
		crossCount = 0;
		resetSwitches();
	}

	/**
	 * NaN is reset to 0 at each level. A NaN anywhere below therefore zeroes this whole subtree's
	 * contribution, including this node's own sigma, instead of spreading to the root.
	 */
	public double sumSSACParameters() {
		int j = 0;
		double sumFactors = getSSACParameter();

		for (j = 0; j < children.length; j++) {
			if (children[j] instanceof SASCNode) {
				SASCNode node = (SASCNode) children[j];
				sumFactors += node.sumSSACParameters();
			}
		}
		if (Double.isNaN(sumFactors))
			sumFactors = 0;

		return sumFactors;
	}

	public double getSSACParameter() {
		return sigma;
	}

	/**
	 * Expects rnd in [0,1). If no node's cumulative fraction passes rnd, the top-level call
	 * returns a Double rather than a node, so callers must check the type.
	 */
	public Object pickNodeSSAC(double rnd) {

		double totalAngeline = this.sumSSACParameters();

		return pickNodeSSAC(rnd, 0, totalAngeline);
	}

	/**
	 * Walks in preorder, and the running total is threaded through the children through the
	 * returned Double. For example, with a root weight of 0.2, child A 0.3, child B 0.5 and rnd
	 * 0.6: the root gives 0.2, A gives 0.5, and B reaches 1.0 > 0.6, so B is picked.
	 */
	public Object pickNodeSSAC(double rnd, double accumParameters, double totalParameters) {
		int i = 0;
		SASCNode nodeReturned = null;

		// SE É NESTE NÓ ENTÃO BASTA RETORNAR O PRÓPRIO
		if ((accumParameters + this.getSSACParameter()) / totalParameters > rnd)
			return this;

		// Se não, acumula o parâmetro deste nó e continua a seleção nos FILHOS desse nó
		accumParameters += this.getSSACParameter();
		for (i = 0; i < children.length; i++) {
			SASCNode node = (SASCNode) children[i];
			Object returned = node.pickNodeSSAC(rnd, accumParameters, totalParameters);
			if (!(returned instanceof Double)) {
				nodeReturned = (SASCNode) returned;
				break;
			} else {
				accumParameters = ((Double) returned).doubleValue();
			}
		}

		// Nenhum nó escolhido nesta subárvore: devolve o acumulado
		if (nodeReturned == null)
			return Double.valueOf(accumParameters);
		else
			return nodeReturned;
	}

	public double sumSASCLambdaParameter(SASCNode nodeCompared) {
		double sumSemantics = getSASCLambdaParameter(nodeCompared);

		for (int j = 0; j < children.length; j++) {
			if (children[j] instanceof SASCNode) {
				SASCNode metaNode = (SASCNode) children[j];
				sumSemantics += metaNode.sumSASCLambdaParameter(nodeCompared);
			}
		}
		if (Double.isNaN(sumSemantics))
			sumSemantics = 0;

		return sumSemantics;
	}

	/**
	 * Compatibility of this node with nodeCompared for one dimension; getSASCLambdaParameter
	 * passes the dimension index as trainingCase.
	 */
	public abstract double getSemanticCompatibilityFunction(int trainingCase, SASCNode nodeCompared);

	/**
	 * With two dimensions, beta 0.5 and compatibilities 0.4 and 0.6, the weight is 0.001 + 0.2 +
	 * 0.3 = 0.501. With zero dimensions every node weighs SIGMA_MIN, so the pick becomes uniform.
	 */
	public double getSASCLambdaParameter(SASCNode nodeCompared) {
		int i = 0;
		double semanticFactor = SIGMA_MIN;

		// Soma a compatibilidade semântica ponderada por beta em cada dimensão
		for (i = 0; i < numberOfSemanticDimensions; i++)
			semanticFactor += this.beta * getSemanticCompatibilityFunction(i, nodeCompared);

		return semanticFactor;
	}

	public Object pickNodeSASCSecond(double rnd, SASCNode nodeCompared) {

		double totalSigmaSemantics = sumSASCLambdaParameter(nodeCompared);

		return pickNodeSASCSecond(rnd, 0, totalSigmaSemantics, nodeCompared);
	}

	/**
	 * Same preorder roulette walk as pickNodeSSAC, but each node's lambda weight against metaNode
	 * is recomputed during the walk.
	 */
	public Object pickNodeSASCSecond(double rnd, double accumSigmaSemantics, double totalSigmaSemantics,
			SASCNode metaNode) {
		int i = 0;
		SASCNode nodeReturned = null;

		if ((accumSigmaSemantics + this.getSASCLambdaParameter(metaNode)) / totalSigmaSemantics > rnd)
			return this;

		// Se não, acumula a funcao de compatibilidade e continua com o próximo nó
		// chamando o metodo de seleção SEMÂNTICA em todos os FILHOS desse nó
		accumSigmaSemantics += this.getSASCLambdaParameter(metaNode);
		for (i = 0; i < children.length; i++) {
			SASCNode node = (SASCNode) children[i];
			Object returned = node.pickNodeSASCSecond(rnd, accumSigmaSemantics, totalSigmaSemantics, metaNode);
			if (!(returned instanceof Double)) {
				nodeReturned = (SASCNode) returned;
				break;
			} else {
				accumSigmaSemantics = ((Double) returned).doubleValue();
			}
		}

		// Nenhum nó escolhido nesta subárvore: devolve o acumulado
		if (nodeReturned == null)
			return Double.valueOf(accumSigmaSemantics);
		else
			return nodeReturned;
	}

	public double sumSASCDeltaParameters(SASCNode rootNodeSecondParent) {
		int j = 0;

		double sumFactors = getSASCDeltaParameter(rootNodeSecondParent);

		for (j = 0; j < children.length; j++) {
			if (children[j] instanceof SASCNode) {
				SASCNode node = (SASCNode) children[j];
				sumFactors += node.sumSASCDeltaParameters(rootNodeSecondParent);
			}
		}
		if (Double.isNaN(sumFactors))
			sumFactors = 0;

		return sumFactors;
	}

	/**
	 * Penalises nodes that the second parent already holds: a node found there keeps only
	 * SIGMA_MIN instead of its sigma, so it is less likely to be cut.
	 */
	public double getSASCDeltaParameter(SASCNode rootNodeSecondParent) {

		double angelineFactor = sigma;

		// Searches the second parent's tree for a node equal to this one whose depth() is at least
		// this node's.
		boolean hasNode = rootNodeSecondParent.hasSameNodeWithGreaterDepth(this);

		if (hasNode) // se ele encontrar este nó então ele deve ser menos provável a sofrer o corte
			angelineFactor = SIGMA_MIN;

		lastSemanticFactor = angelineFactor;

		return angelineFactor;

	}

	public Object pickNodeSASCFirst(double rnd, SASCNode rootNodeSecondParent) {

		double totalAngeline = this.sumSASCDeltaParameters(rootNodeSecondParent);

		return pickNodeSASCFirst(rnd, 0, totalAngeline, rootNodeSecondParent);
	}

	/**
	 * Same walk as pickNodeSSAC using delta weights. Each visited node runs the second-parent
	 * search once for the test and once more to accumulate.
	 */
	public Object pickNodeSASCFirst(double rnd, double accumParameters, double totalParameters,
			SASCNode rootNodeSecondParent) {
		int i = 0;
		SASCNode nodeReturned = null;

		// SE É NESTE NÓ ENTÃO BASTA RETORNAR O PRÓPRIO
		if ((accumParameters + this.getSASCDeltaParameter(rootNodeSecondParent)) / totalParameters > rnd)
			return this;

		// Se não, acumula o parâmetro deste nó e continua a seleção nos FILHOS desse nó
		accumParameters += this.getSASCDeltaParameter(rootNodeSecondParent);
		for (i = 0; i < children.length; i++) {
			SASCNode node = (SASCNode) children[i];
			Object returned = node.pickNodeSASCFirst(rnd, accumParameters, totalParameters, rootNodeSecondParent);
			if (!(returned instanceof Double)) {
				nodeReturned = (SASCNode) returned;
				break;
			} else {
				accumParameters = ((Double) returned).doubleValue();
			}
		}

		// Nenhum nó escolhido nesta subárvore: devolve o acumulado
		if (nodeReturned == null)
			return Double.valueOf(accumParameters);
		else
			return nodeReturned;
	}

	public abstract String getNodeName();

	@Override
	public String toString() {
		// The LaTeX form shows sigma scaled by 1000, so 0.013 is passed to Utilitarios.format as
		// 13.
		if (useLatex)
			return "$" + getNodeName() + "_{ (\\sigma=" + Utilitarios.format(getSigma() * 1000, 3) + ")}$";
		else
			return getNodeName();
	}

	@Override
	public String makeLatexTree() {
		String s;
		String colorToBeUsed = color;
		// Nodes whose sigma is below BIG_SIGMA are drawn white. This matches the threshold in
		// getTotalBuildingBlocks.
		if (sigma < SASCStatistics.BIG_SIGMA)
			colorToBeUsed = "white";

		if (children.length == 0)
			return "\\gpboxcolor{" + toString() + "}{" + colorToBeUsed + "}";

		else {
			s = "\\begin{bundle}{\\gpboxcolor{" + toString() + "}{" + colorToBeUsed + "}}";
			for (int x = 0; x < children.length; x++)
				s += "\\chunk{" + children[x].makeLatexTree() + "}";
			s += ("\\end{bundle}");
			return s;
		}
	}

	public String makeLatexTreePreCrossover(SASCNode nodePoint) {
		String s;
		String command;
		String commandColor;
		// Only the node that is nodePoint itself gets a shadowed box in its own colour; every
		// other node is drawn as a plain white box.
		if (this == nodePoint) {
			command = "\\gpshadowcolor";
			commandColor = "{" + toString() + "}{" + color + "}";

		} else {
			command = "\\gpboxcolor";
			commandColor = "{" + toString() + "}{" + "white" + "}";
		}

		if (children.length == 0)
			return command + commandColor;

		else {
			s = "\\begin{bundle}{" + command + commandColor + "}";
			SASCNode metaNode = null;

			for (int x = 0; x < children.length; x++) {
				metaNode = (SASCNode) children[x];
				s += "\\chunk{" + metaNode.makeLatexTreePreCrossover(nodePoint) + "}";
			}
			s += ("\\end{bundle}");
			return s;
		}
	}

	public String makeLatexTreePostCrossover(SASCNode nodePoint) {
		return makeLatexTreePostCrossoverS(nodePoint, false);
	}

	public String makeLatexTreePostCrossoverS(SASCNode nodePoint, boolean partCrossPoint) {
		String s = null;
		String command = null;
		String colorToBeUsed = "white";
		// Once a switched node is reached, partCrossPoint stays true for all its descendants, so
		// the whole inserted subtree is shadowed. Only its root takes the node colour; the rest
		// stay white.
		if (!partCrossPoint) {
			if (switched) {
				partCrossPoint = true;
				colorToBeUsed = color;
			}
		}

		if (partCrossPoint) {
			command = "\\gpshadowcolor";
		} else
			command = "\\gpboxcolor";
		if (children.length == 0)
			return command + "{" + toString() + "}" + "{" + colorToBeUsed + "}";
		else {
			s = "\\begin{bundle}{" + command + "{" + toString() + "}" + "{" + colorToBeUsed + "}}";
			SASCNode metaNode = null;

			for (int x = 0; x < children.length; x++) {
				metaNode = ((SASCNode) children[x]);
				s += "\\chunk{" + metaNode.makeLatexTreePostCrossoverS(nodePoint, partCrossPoint) + "}";
			}
			s += ("\\end{bundle}");
			// Rendering clears the mark on internal nodes. A leaf returns before this line and
			// keeps it.
			switched = false;
			return s;
		}
	}

	public void setSwitched() {
		switched = true;
	}

	public GPNode metaCloneReplacing(GPNode newSubtree, GPNode oldSubtree, EvolutionState state, int thread) {
		// Identity comparison, so only the exact node object chosen as the cut point is replaced.
		if (this == oldSubtree) {
			// The inserted subtree is copied, marked and mutated, so the donor tree's nodes and
			// sigmas are left as they were.
			SASCNode metaNode = (SASCNode) newSubtree.cloneReplacing();
			metaNode.setSwitched();
			// O nó de corte tem seu sigma mutado de acordo com a regra ALPHA
			metaNode.updateSigma(state, thread);
			return metaNode;
		} else {
			GPNode newnode = lightClone();
			for (int x = 0; x < children.length; x++) {
				SASCNode metaNode = (SASCNode) children[x];
				newnode.children[x] = metaNode.metaCloneReplacing(newSubtree, oldSubtree, state, thread);
				// Each copied child is relinked to its new parent and slot; without this the copy
				// would still point into the original tree.
				newnode.children[x].parent = newnode;
				newnode.children[x].argposition = (byte) x;
			}
			return newnode;
		}
	}

	/**
	 * Splices newSubtree in without copying it, and marks this replaced node, not newSubtree, as
	 * switched. Deeper levels go through GPNode.cloneReplacingNoSubclone, so this branch applies
	 * only when the old subtree is this node.
	 */
	public GPNode metaCloneReplacingNoSubclone(GPNode newSubtree, GPNode oldSubtree) {
		if (this == oldSubtree) {
			setSwitched();
			return newSubtree;
		} else {
			GPNode newnode = lightClone();
			for (int x = 0; x < children.length; x++) {
				newnode.children[x] = children[x].cloneReplacingNoSubclone(newSubtree, oldSubtree);
				newnode.children[x].parent = newnode;
				newnode.children[x].argposition = (byte) x;
			}
			return newnode;
		}
	}

	/**
	 * Counts this node plus all descendants, returned as a double.
	 */
	public double sumNodes() {
		double totalNodes = 1;

		int i = 0;
		for (i = 0; i < children.length; i++) {
			SASCNode node = (SASCNode) children[i];
			totalNodes += node.sumNodes();
		}

		return totalNodes;
	}

	public boolean hasBigSigma(double bigSigma) {

		if (this.sigma >= bigSigma)
			return true;

		return false;
	}

	/**
	 * Checks direct children only, using equals.
	 */
	public boolean hasChild(GPNode nodeChild) {

		GPNode node = null;
		if (children.length == 0)
			return false;

		for (int i = 0; i < children.length; i++) {
			node = children[i];
			if (node.equals(nodeChild))
				return true;
		}
		return false;

	}

	public boolean hasNode(GPNode nodeChild) {

		if (this.equals(nodeChild))
			return true;
		else
			return false;

	}

	public boolean hasSameNodeWithGreaterDepth(GPNode nodeCompared) {

		SASCNode node = null;

		// Matches by equals and requires this candidate's depth() to be at least that of
		// nodeCompared, recursing until a match is found.
		if (this.equals(nodeCompared) && depth() >= nodeCompared.depth())
			return true;

		if (children.length == 0)
			return false;

		for (int i = 0; i < children.length; i++) {
			node = (SASCNode) children[i];
			if (node.hasSameNodeWithGreaterDepth(nodeCompared)) {
				return true;
			}
		}
		return false;

	}

	public void updateSigma(EvolutionState state, int thread) {

		crossCount++;
		double alphaTeste;

		// Step size by depth(): below 2 there is no change, 2 gives 2·alpha, 3 gives 0.6·alpha, 4
		// gives 0.2·alpha, and larger values give none. crossCount still rises in every case.
		if (this.depth() < 2)
			alphaTeste = 0;
		else if (this.depth() == 2)
			alphaTeste = alpha * 2;
		else if (this.depth() == 3)
			alphaTeste = alpha * 0.6;
		else if (this.depth() == 4)
			alphaTeste = alpha * 0.2;
		else
			alphaTeste = 0;

		if (this.depth() > 1) {

			// Multiplicative Gaussian step shifted by meanShock. With sigma 0.1, alpha 0.5 and
			// depth 2 the step factor is 1.0, so a draw of 0.3 with meanShock 0 gives 0.1 +
			// 0.1·0.3 = 0.13 before clamping.
			sigma = sigma + alphaTeste * sigma * (state.random[thread].nextGaussian() + meanShock);
			if (sigma > 0.999) {
				sigma = 0.999;
			}
			if (sigma < SIGMA_MIN) {
				sigma = SIGMA_MIN;
			}
		}
	}

	/**
	 * This counts the nodes in the subtree whose sigma is above BIG_SIGMA.
	 */
	public double getTotalBuildingBlocks() {
		double total = 0;

		if (this.sigma > SASCStatistics.BIG_SIGMA)
			total = 1;

		for (int i = 0; i < children.length; i++) {
			SASCNode node = (SASCNode) children[i];
			total += node.getTotalBuildingBlocks();
		}

		return total;
	}

	/**
	 * For node f with children a and b this yields "f (a; b )": the first child opens the bracket
	 * and a later child closes it.
	 */
	public String getSymbolicEquation() {

		String formaSimbolica = this.getNodeName();

		int i = 0;
		for (i = 0; i < children.length; i++) {
			SASCNode filho = (SASCNode) children[i];
			if (i == 0)
				formaSimbolica += " (" + filho.getSymbolicEquation() + "; ";
			else
				formaSimbolica += filho.getSymbolicEquation() + " )";
		}

		return formaSimbolica;

	}

}
