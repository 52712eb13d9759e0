/*
 * Computes shortest road distances and routes between key points with Floyd-Warshall. The caller
 * fills the weight matrix with addEdge and removeEdge. findShortestPath then copies that matrix
 * into dist and next and relaxes them over the listed nodes, and getShortestDistance and
 * getShortestPath read those two tables. Edges changed after findShortestPath take effect only
 * when it runs again.
 */
package com.velvabex.navi;

import java.util.List;

/**
 * 道路图的全源最短路径（Floyd-Warshall）。节点为关键点编号，须小于size；边权为整数距离。
 * 先addEdge/removeEdge建图，再findShortestPath计算，之后getShortestPath取路径。
 */
public class FloydWarShall {
	/**
	 * Half of Integer.MAX_VALUE, so that with non-negative distances a sum whose first term is
	 * below INF and whose second is at most INF stays within int range.
	 */
	private static final int INF = Integer.MAX_VALUE / 2;

	private final int size;
	private final int[][] weight;
	private int[][] dist;
	/**
	 * next[i][j] is the node after i on the best known path from i to j, or -1 when j cannot be
	 * reached.
	 */
	private int[][] next;

	public FloydWarShall(int size) {
		this.size = size;
		weight = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++)
				weight[i][j] = i == j ? 0 : INF;
		}
	}

	/**
	 * 添加道路。lxlx为1时只能从from到to（单向），否则双向。同一对点有多条道路时取最短的。
	 */
	public void addEdge(int from, int to, int distance, int lxlx) {
		if (from == to)
			return;
		if (distance < weight[from][to])
			weight[from][to] = distance;
		if (lxlx != 1 && distance < weight[to][from])
			weight[to][from] = distance;
	}

	/** 去掉从from到to方向的通行（反方向不变） */
	public void removeEdge(int from, int to) {
		if (from != to)
			weight[from][to] = INF;
	}

	/**
	 * 以nodeIds中的点为节点计算两两之间的最短路径；不在其中（或不小于size）的编号不参与。
	 */
	public void findShortestPath(List<Integer> nodeIds) {
		dist = new int[size][size];
		next = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				dist[i][j] = weight[i][j];
				next[i][j] = weight[i][j] < INF ? j : -1;
			}
		}
		boolean[] node = new boolean[size];
		for (Integer id : nodeIds) {
			if (id != null && id >= 0 && id < size)
				node[id] = true;
		}
		// Example: edges 5→8 weighing 3, 8→9 weighing 4 and 5→9 weighing 10. With k = 8, 3 + 4 <
		// 10 sets dist[5][9] to 7 and next[5][9] to next[5][8], which is 8, so getShortestPath(5,
		// 9) gives "5|8|9".
		for (int k = 0; k < size; k++) {
			if (!node[k])
				continue;
			for (int i = 0; i < size; i++) {
				// Rows of unlisted nodes are never relaxed and keep only their direct weights.
				if (!node[i] || dist[i][k] >= INF)
					continue;
				for (int j = 0; j < size; j++) {
					if (node[j] && dist[i][k] + dist[k][j] < dist[i][j]) {
						dist[i][j] = dist[i][k] + dist[k][j];
						next[i][j] = next[i][k];
					}
				}
			}
		}
	}

	/** from到to的最短距离，不通时为-1（须先findShortestPath） */
	public int getShortestDistance(int from, int to) {
		return dist[from][to] >= INF ? -1 : dist[from][to];
	}

	/**
	 * from到to的最短路径，如"5|8|9"；from与to相同时只有一个编号。不通时抛出消息为"noroad"的异常。
	 * 须先findShortestPath。
	 */
	public String getShortestPath(int from, int to) throws Exception {
		if (dist == null)
			throw new IllegalStateException("findShortestPath未执行");
		if (from == to)
			return String.valueOf(from);
		if (from < 0 || to < 0 || from >= size || to >= size || next[from][to] < 0)
			throw new Exception("noroad");
		StringBuilder path = new StringBuilder().append(from);
		int cur = from;
		while (cur != to) {
			// Each step moves one hop along the next chain until to is reached.
			cur = next[cur][to];
			path.append('|').append(cur);
		}
		return path.toString();
	}
}
