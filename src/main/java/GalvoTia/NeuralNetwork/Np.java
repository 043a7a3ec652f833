package GalvoTia.NeuralNetwork;

import java.util.Random;

/**
 * Matrix helpers on double[rows][cols] for NeuralNetworkBackProMatrix. Every method returns a new
 * matrix and leaves its arguments unchanged.
 */
public class Np {

	private static Random random = new Random();

	/** Transpose. */
	public static double[][] T(double[][] a) {
		double[][] res = new double[a.length == 0 ? 0 : a[0].length][a.length];
		for (int i = 0; i < a.length; i++)
			for (int j = 0; j < a[i].length; j++)
				res[j][i] = a[i][j];
		return res;
	}

	/** rows x cols values drawn from the standard normal distribution. */
	public static double[][] random(int rows, int cols) {
		double[][] res = new double[rows][cols];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				res[i][j] = random.nextGaussian();
		return res;
	}

	/** Matrix product: a is n x m, b is m x p, the result n x p. */
	public static double[][] dot(double[][] a, double[][] b) {
		int p = b.length == 0 ? 0 : b[0].length;
		double[][] res = new double[a.length][p];
		for (int i = 0; i < a.length; i++)
			for (int k = 0; k < b.length; k++)
				for (int j = 0; j < p; j++)
					res[i][j] += a[i][k] * b[k][j];
		return res;
	}

	/** Element-wise a + b. */
	public static double[][] add(double[][] a, double[][] b) {
		double[][] res = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			res[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				res[i][j] = a[i][j] + b[i][j];
		}
		return res;
	}

	/** Element-wise a - b. */
	public static double[][] subtract(double[][] a, double[][] b) {
		return add(a, multiply(-1d, b));
	}

	/** Each element of a taken from value. */
	public static double[][] subtract(double value, double[][] a) {
		double[][] res = multiply(-1d, a);
		for (int i = 0; i < res.length; i++)
			for (int j = 0; j < res[i].length; j++)
				res[i][j] += value;
		return res;
	}

	/** Element-wise a * b. */
	public static double[][] multiply(double[][] a, double[][] b) {
		double[][] res = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			res[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				res[i][j] = a[i][j] * b[i][j];
		}
		return res;
	}

	/** Each element of a times value. */
	public static double[][] multiply(double value, double[][] a) {
		double[][] res = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			res[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				res[i][j] = a[i][j] * value;
		}
		return res;
	}

	/** Each element of a divided by value. */
	public static double[][] divide(double[][] a, int value) {
		return multiply(1d / value, a);
	}

	/** Each element of a to the power exponent. */
	public static double[][] power(double[][] a, int exponent) {
		double[][] res = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			res[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				res[i][j] = Math.pow(a[i][j], exponent);
		}
		return res;
	}

	/** Element-wise 1 / (1 + e^-x). */
	public static double[][] sigmoid(double[][] a) {
		double[][] res = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			res[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				res[i][j] = 1d / (1d + Math.exp(-a[i][j]));
		}
		return res;
	}

}
