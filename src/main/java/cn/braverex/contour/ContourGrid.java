/*
 * Interpolates scattered x,y,z samples onto a regular grid by inverse distance squared weighting,
 * then traces one level's contour on that grid with marching squares. The constructor fills z
 * once, and every makeContour call reuses it. makeContour emits segments keyed by grid edge
 * numbers. join chains segments that share an edge into polylines, and edgePoint turns each edge
 * number back into a coordinate.
 */
package cn.braverex.contour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 等值线计算：先用反距离加权把离散点插值到xCount×yCount的规则格网上，再按格网追踪某一值的等值线
 * （方格追踪法），相连的线段接成折线。
 */
final class ContourGrid {
	private final int nx;
	private final int ny;
	private final double xMin;
	private final double yMin;
	private final double cellX;
	private final double cellY;
	private final double minSpacing;
	private final double[][] z;

	ContourGrid(double[] ctx, int ctxCoordCount, double xMin, double yMin, double xMax, double yMax,
			int xCount, int yCount, double deltaX, double deltaY) {
		// At least two nodes per axis keep nx - 1 above zero, and node nx - 1 lands exactly on
		// xMax; for example, xMin 0, xMax 10 and xCount 11 give cellX 1.
		nx = Math.max(2, xCount);
		ny = Math.max(2, yCount);
		this.xMin = xMin;
		this.yMin = yMin;
		cellX = (xMax - xMin) / (nx - 1);
		cellY = (yMax - yMin) / (ny - 1);
		minSpacing = Math.max(deltaX, deltaY);
		z = new double[nx][ny];
		int n = ctxCoordCount / 3;
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++)
				z[i][j] = interpolate(ctx, n, xMin + i * cellX, yMin + j * cellY);
		}
	}

	/** 反距离平方加权；与样本点重合时取样本值 */
	private static double interpolate(double[] ctx, int n, double x, double y) {
		double sum = 0, weights = 0;
		for (int k = 0; k < n; k++) {
			double dx = ctx[k * 3] - x, dy = ctx[k * 3 + 1] - y;
			double d2 = dx * dx + dy * dy;
			// A distance below 1e-9 counts as hitting the sample, which also avoids dividing by
			// zero.
			if (d2 < 1e-18)
				return ctx[k * 3 + 2];
			// Each weight is 1 / d²: value 10 at distance 1 and value 20 at distance 2 give (10 +
			// 5) / 1.25 = 12.
			sum += ctx[k * 3 + 2] / d2;
			weights += 1 / d2;
		}
		return weights == 0 ? 0 : sum / weights;
	}

	/** 返回[线数, 每条线的点数, x0, y0, x1, y1, ...]，没有等值线时线数为0 */
	double[] makeContour(double level) {
		// 每条线段两端所在的格网边编号：横边 (i,j)-(i+1,j) 为 2*(j*nx+i)，竖边 (i,j)-(i,j+1) 为 2*(j*nx+i)+1
		List<int[]> segments = new ArrayList<int[]>();
		for (int i = 0; i < nx - 1; i++) {
			for (int j = 0; j < ny - 1; j++) {
				// Bits 1, 2, 4 and 8 mark corners (i,j), (i+1,j), (i+1,j+1) and (i,j+1) at or
				// above level. A code and its complement cut the cell the same way, and codes 0
				// and 15 have no crossing.
				int code = (z[i][j] >= level ? 1 : 0) | (z[i + 1][j] >= level ? 2 : 0)
						| (z[i + 1][j + 1] >= level ? 4 : 0) | (z[i][j + 1] >= level ? 8 : 0);
				int bottom = 2 * (j * nx + i), top = 2 * ((j + 1) * nx + i);
				int left = 2 * (j * nx + i) + 1, right = 2 * (j * nx + i + 1) + 1;
				// In the saddle cases 5 and 10, a high corner mean joins the two high corners
				// through the centre, so the segments cut off the low corners; otherwise they cut
				// off the high ones.
				boolean centerHigh = (z[i][j] + z[i + 1][j] + z[i + 1][j + 1] + z[i][j + 1]) / 4 >= level;
				switch (code) {
				case 1: case 14: segments.add(new int[] { left, bottom }); break;
				case 2: case 13: segments.add(new int[] { bottom, right }); break;
				case 3: case 12: segments.add(new int[] { left, right }); break;
				case 4: case 11: segments.add(new int[] { right, top }); break;
				case 6: case 9: segments.add(new int[] { bottom, top }); break;
				case 7: case 8: segments.add(new int[] { left, top }); break;
				case 5:
					if (centerHigh) { segments.add(new int[] { left, top }); segments.add(new int[] { bottom, right }); }
					else { segments.add(new int[] { left, bottom }); segments.add(new int[] { right, top }); }
					break;
				case 10:
					if (centerHigh) { segments.add(new int[] { left, bottom }); segments.add(new int[] { right, top }); }
					else { segments.add(new int[] { left, top }); segments.add(new int[] { bottom, right }); }
					break;
				default:
					break;
				}
			}
		}
		List<List<Integer>> lines = join(segments);
		List<Double> out = new ArrayList<Double>();
		out.add((double) lines.size());
		for (List<Integer> line : lines) {
			List<double[]> pts = new ArrayList<double[]>();
			for (int k = 0; k < line.size(); k++) {
				double[] p = edgePoint(line.get(k), level);
				boolean last = k == line.size() - 1;
				// Keeps the first and last point and any point at least minSpacing from the last
				// kept one; with minSpacing 0, every point stays.
				if (pts.isEmpty() || last || Math.hypot(p[0] - pts.get(pts.size() - 1)[0], p[1] - pts.get(pts.size() - 1)[1]) >= minSpacing)
					pts.add(p);
			}
			out.add((double) pts.size());
			for (double[] p : pts) {
				out.add(p[0]);
				out.add(p[1]);
			}
		}
		double[] result = new double[out.size()];
		for (int k = 0; k < result.length; k++)
			result[k] = out.get(k);
		return result;
	}

	/** 把首尾共用格网边的线段接成折线（闭合线的首尾为同一边） */
	private static List<List<Integer>> join(List<int[]> segments) {
		// An edge is shared by at most two cells, so each list holds one or two segments; a single
		// segment means a border edge, which is the end of an open line.
		Map<Integer, List<int[]>> byEdge = new HashMap<Integer, List<int[]>>();
		for (int[] s : segments) {
			for (int e : s) {
				List<int[]> l = byEdge.get(e);
				if (l == null)
					byEdge.put(e, l = new ArrayList<int[]>());
				l.add(s);
			}
		}
		java.util.Set<int[]> used = new java.util.HashSet<int[]>();
		List<List<Integer>> lines = new ArrayList<List<Integer>>();
		// 先从只连一条线段的边（开放线的端点）开始，再处理剩下的闭合线
		for (int pass = 0; pass < 2; pass++) {
			for (int[] s : segments) {
				if (used.contains(s))
					continue;
				// Pass 0 starts only at a lone end, so each open line is walked whole; pass 1
				// walks the remaining loops, each of which ends on its start edge.
				int start = byEdge.get(s[0]).size() == 1 ? s[0] : byEdge.get(s[1]).size() == 1 ? s[1] : -1;
				if (pass == 0 && start < 0)
					continue;
				if (start < 0)
					start = s[0];
				List<Integer> line = new ArrayList<Integer>();
				line.add(start);
				int edge = start;
				int[] cur = s;
				while (cur != null) {
					used.add(cur);
					edge = cur[0] == edge ? cur[1] : cur[0];
					line.add(edge);
					int[] next = null;
					for (int[] c : byEdge.get(edge)) {
						if (!used.contains(c)) {
							next = c;
							break;
						}
					}
					cur = next;
				}
				lines.add(line);
			}
		}
		return lines;
	}

	private double[] edgePoint(int edge, double level) {
		int cell = edge / 2;
		int i = cell % nx, j = cell / nx;
		int i2 = edge % 2 == 0 ? i + 1 : i, j2 = edge % 2 == 0 ? j : j + 1;
		double z1 = z[i][j], z2 = z[i2][j2];
		double t = z2 == z1 ? 0.5 : (level - z1) / (z2 - z1);
		return new double[] { xMin + (i + t * (i2 - i)) * cellX, yMin + (j + t * (j2 - j)) * cellY };
	}
}
