package DalvoRix.Alghoritms;

/**
 * Graph algorithms on a distance matrix.
 */
public class GraphAlghoritms {

	/**
	 * Minimum spanning tree of the complete graph whose n x n symmetric matrix dist gives the edge
	 * lengths (Prim, from node 0). The result has length n: res[z] is the parent of node z for
	 * z >= 1, res[0] is -1 (node 0 is the root). n = 0 gives an empty array.
	 */
	public static int[] calculateMinimumSpanningTree(int[][] dist) {
		int n = dist.length;
		int[] res = new int[n];
		boolean[] inTree = new boolean[n];
		long[] best = new long[n];
		for (int i = 0; i < n; i++) {
			best[i] = Long.MAX_VALUE;
			res[i] = -1;
		}
		if (n > 0) best[0] = 0;
		for (int k = 0; k < n; k++) {
			// nearest node not yet in the tree
			int u = -1;
			for (int i = 0; i < n; i++)
				if (!inTree[i] && (u == -1 || best[i] < best[u])) u = i;
			inTree[u] = true;
			for (int v = 0; v < n; v++) {
				if (!inTree[v] && dist[u][v] < best[v]) {
					best[v] = dist[u][v];
					res[v] = u;
				}
			}
		}
		return res;
	}

}
