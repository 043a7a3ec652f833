/*
 * Trains and tests a fully connected feed-forward network on comma-separated numeric files.
 * initApplication reads and normalizes the train and test files and fills each DataSet's X, Y and
 * size, and generateNetwork then builds the layers for one of them. Training alternates forward
 * passes (simulateNet) with backward updates (adjustWeights) for a fixed number of epochs, then
 * writes the weights to a text file. The test set gets its own layers, reloads those weights and
 * is scored by evaluateNet. Every loop relies on the shared NUM_LAYERS field, which
 * generateNetwork sets, so generateNetwork must run before any other network method.
 */
package GalvoTia.NeuralNetwork;

import DalvoRix.DataSet2D;
import DalvoRix.Statistic;

import CyteTia.AutomaticTextParser;

import java.io.File;

public class NeuralNetworkBackProMatrix {
    /**
     * Lower and upper bounds handed to processNormalization for both data sets.
     */
    public static double LO = 0.1;
    public static double HI = 0.9;
    public static boolean DEBUG = true;

    /**
     * Holds the layer array plus training settings. Output and Error are filled during simulation
     * and evaluation.
     */
    public class Net {

        public Layer InputLayer;
        public int numberOfInputsN;

        public int layerTotalNumber;
        public int numberOfHiddenLayerunits;

        public Layer[] layers;

        public int numberOfOutputsM = 1;
        public Layer OutputLayer;

        /**
         * Learning rate that adjustWeights multiplies each dW and db by before subtracting.
         */
        double Alpha;
        double Gain;

        /**
         * Set by simulateNet to the output layer's A. evaluateNet reads only its row 0, one column
         * per item.
         */
        double[][] Output;
        double Error;

        public Net() {
        }

        @Override
        public String toString() {
            String res = "Backpropagation NN";
            res += "\nInputLayer " + numberOfInputsN;
            res += "\nOutputLayer " + numberOfOutputsM;

            res += "\nTotal Layers:" + layerTotalNumber + " (" + (layerTotalNumber - 2) + " hidden having " + numberOfHiddenLayerunits + " units)";
            res += "\nAlpha=" + Alpha;

            return res;
        }
    }

    /**
     * Per-layer matrices. Layer 0 gets only units and A (the input X). Every later layer gets W, b
     * and, during training, dZ, dW and db.
     */
    public class Layer {
        double[][] b;
        double[][] A;
        double[][] dZ;
        double[][] W;
        double[][] db;

        double[][] dW;
        int units = 0;

        public Layer() {
        }
    }

    public class DataSet extends DataSet2D {
        double[][] X;
        double[][] Y;
        /**
         * Replaced by the item count once initApplication has extracted X.
         */
        int size = 4;//default value in case no file is read

        double TestErrorPredictingMean;
        double TestError;

        public DataSet(String name) {
            super(name);
        }

    }

    public Net net = new Net();
    public DataSet dataSetTrain = new DataSet("dataSetTrain");
    public DataSet dataSetTest = new DataSet("dataSetTest");

    /**
     * NUM_LAYERS is computed from this only when the object is constructed.
     */
    public int NUM_HIDDEN_LAYERS = 3;//default value
    public int NUM_LAYERS = NUM_HIDDEN_LAYERS + 2;
    public int NUM_HIDDEN_LAYER_UNITS = 10;//default value in case no dataset is read

    /**
     * Requires initApplication to have set X, Y and size. Runs once per data set, because it
     * overwrites X and Y with the Np results in place.
     */
    private void generateNetwork(Net net, DataSet dataSet) {
        dataSet.X = Np.T(dataSet.X);
        dataSet.Y = Np.T(dataSet.Y);

        net.numberOfHiddenLayerunits = NUM_HIDDEN_LAYER_UNITS;
        net.layerTotalNumber = NUM_HIDDEN_LAYERS + 2;

        // NUM_LAYERS follows NUM_HIDDEN_LAYERS here, so the array size, the loops and
        // layerTotalNumber agree.
        NUM_LAYERS = net.layerTotalNumber;
        net.layers = new Layer[NUM_LAYERS];

        for (int i = 0; i < NUM_LAYERS; i++) {
            net.layers[i] = new Layer();

            if (i == 0) {
                net.layers[i].units = dataSet.X.length;//{#units h} x {#train items m}
                net.layers[i].A = dataSet.X;//{#units h} x {#train items m}
            } else if (i == NUM_LAYERS - 1) {
                net.layers[i].units = net.numberOfOutputsM;
                // b is allocated with one column per item of this data set, so rebuilding for the
                // test set resizes b to the test item count and resets it to zero.
                net.layers[i].b = new double[net.layers[i].units][dataSet.size];
            } else {
                net.layers[i].units = net.numberOfHiddenLayerunits;
                net.layers[i].b = new double[net.layers[i].units][dataSet.size];
            }
        }

        net.InputLayer = (net.layers[0]);
        net.OutputLayer = (net.layers[NUM_LAYERS - 1]);

        net.Alpha = 0.5;        // learning rate
        net.Gain = 1;            // sigmoid squashing gain
        // Only layers 1 and up get W, shaped units of this layer by units of the previous one. For
        // example, 4 inputs and 10 hidden units give the first hidden layer a 10 x 4 W.
        initWeights(net, true);

        if (DEBUG) System.out.println("\n" + net.toString());
    }

    private void initWeights(Net net, boolean useRandomWeights) {
        for (int i = 0; i < NUM_LAYERS; i++) {
            if (i != 0) {
                if (i == NUM_LAYERS - 1) {
                    net.layers[i].W = Np.random(net.layers[i].units, net.layers[i - 1].units);
                } else {
                    net.layers[i].W = Np.random(net.layers[i].units, net.layers[i - 1].units);
                }
            }
        }
    }

    /**
     * Runs from the output layer (i = NUM_LAYERS - 1) back to layer 1. The descent is needed
     * because a hidden layer's dZ is built from layer i+1's W and dZ, so layer i+1 must already be
     * done. Needs simulateNet first, since every A is read here.
     */
    private void adjustWeights(Net net, DataSet dataSet) {
        for (int j = 1; j < NUM_LAYERS; j++) {
            int i = NUM_LAYERS - j;

            if (i == NUM_LAYERS - 1) {
                //todo check that source /Target sources A has dimensions {#units h} x {#train items m}
                //todo check that net.layers[i].dZ is  {#units h} x {#train items m}
                net.layers[i].dZ = Np.subtract(net.layers[i].A, dataSet.Y);

                // Dividing by size averages the gradient over the items, so the step does not grow
                // with the data set.
                net.layers[i].dW = Np.divide(Np.dot(net.layers[i].dZ, Np.T(net.layers[i - 1].A)), dataSet.size);
                // db sums dZ over items and repeats it in every column, so b stays units x m.
                net.layers[i].db = sumOverItems(net.layers[i].dZ, dataSet.size);

                net.layers[i].W = Np.subtract(net.layers[i].W, Np.multiply(net.Alpha, net.layers[i].dW));
                net.layers[i].b = Np.subtract(net.layers[i].b, Np.multiply(net.Alpha, net.layers[i].db));

            } else if (i != 0) {
                // The second factor is built from A and 1 - A of this layer, taken from the last
                // forward pass.
                net.layers[i].dZ = Np.multiply(Np.dot(Np.T(net.layers[i + 1].W), net.layers[i + 1].dZ),
                        Np.multiply(net.layers[i].A, Np.subtract(1d, net.layers[i].A))
                );

                net.layers[i].dW = Np.divide(Np.dot(net.layers[i].dZ, Np.T(net.layers[i - 1].A)), dataSet.size);
                net.layers[i].db = sumOverItems(net.layers[i].dZ, dataSet.size);

                net.layers[i].W = Np.subtract(net.layers[i].W, Np.multiply(net.Alpha, net.layers[i].dW));
                net.layers[i].b = Np.subtract(net.layers[i].b, Np.multiply(net.Alpha, net.layers[i].db));
            }
        }
    }

    /**
     * For each row, adds all columns and divides by size, then writes that single value into every
     * column. For example, row [0.2, -0.4, 0.6, 0.0] with size 4 sums to 0.4 and becomes [0.1,
     * 0.1, 0.1, 0.1]. b starts at zero and only ever has such rows subtracted, so each row of b
     * holds one value across its columns.
     */
    private double[][] sumOverItems(double[][] dZ, int size) {
        double[][] res = new double[dZ.length][];
        for (int r = 0; r < dZ.length; r++) {
            double sum = 0d;
            for (int c = 0; c < dZ[r].length; c++) sum += dZ[r][c];
            res[r] = new double[dZ[r].length];
            for (int c = 0; c < dZ[r].length; c++) res[r][c] = sum / size;
        }
        return res;
    }

    /**
     * Layer by layer from 1, writes all W rows and then all b rows, one comma-separated line per
     * matrix row. The substring drops the trailing comma before each newline.
     */
    private void SaveWeightsToFile(Net net, String fileName) {//save weights of last network
        String out = "";
        if (DEBUG) System.out.println("\nSaveWeightsToFile");
        for (int L = 0; L < NUM_LAYERS; L++) {
            if (L != 0) {
                int i;
                for (i = 0; i < net.layers[L].W.length; i++) {
                    for (int j = 0; j < net.layers[L].W[i].length; j++) {
                        out += net.layers[L].W[i][j] + ",";
                    }
                    out = out.substring(0, out.length() - 1) + "\n";
                }
                for (i = 0; i < net.layers[L].b.length; i++) {
                    for (int j = 0; j < net.layers[L].b[i].length; j++) {
                        out += net.layers[L].b[i][j] + ",";
                    }
                    out = out.substring(0, out.length() - 1) + "\n";
                }
            }
        }
        AutomaticTextParser.writeToTextFile(fileName, out);
    }

    /**
     * Reads lines in the same order SaveWeightsToFile wrote them, tracked by rowPointer. Layer
     * count and unit counts must therefore match the saved network. Values are written into the
     * existing W and b arrays, so generateNetwork must have run.
     */
    private void RestoreWeightsFromFile(Net net, String fileName) {

        if (DEBUG) System.out.println("RestoreWeights BEST weights from File " + fileName);

        String[][] outToTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(fileName),
                "\n", ",");

        int rowPointer = 0;
        for (int k = 1; k < NUM_LAYERS; k++) {
            int i;
            for (i = 0; i < net.layers[k].W.length; i++) {
                for (int j = 0; j < net.layers[k].W[i].length; j++) {
                    net.layers[k].W[i][j] = Double.parseDouble(outToTxTFile[rowPointer][j]);
                }
                rowPointer++;
            }
            for (i = 0; i < net.layers[k].b.length; i++) {
                for (int j = 0; j < net.layers[k].b[i].length; j++) {
                    // Only column 0 of each saved b row is used to fill the whole row. Because the
                    // rows of b are constant, weights trained on one item count can fill a b sized
                    // for another.
                    net.layers[k].b[i][j] = Double.parseDouble(outToTxTFile[rowPointer][0]);
                }
                rowPointer++;
            }
        }
    }

    double sqr(double x) {
        return x * x;
    }

    //Given maxError as Err to threshold the output value either between 0 or 1,calculate the Total Error in learning/verification test
    private double evaluateNet(Net net, DataSet dataSet, double maxError) {
        int t;

        int correct = 0;//number of test instances predicted correctly

        System.out.println("");

        // Reset so that a second evaluation of the same set does not add onto an earlier total.
        dataSet.TestError = 0d;
        for (t = 0; t < dataSet.Y[0].length; t++) {

            double givenOutput = dataSet.Y[0][t];

            double prediction = Statistic.round(net.Output[0][t], 2);
            double Err = Statistic.round(prediction - givenOutput, 2);
            if (Err < 0) Err = -Err;

            System.out.print(givenOutput + " vs " + prediction + " Err=" + Err + " - ");

            if (Err < maxError) {
                correct++;
            } else {
                System.out.print("**** ");
            }

            System.out.println();
            net.Error = 0d;

            double d = net.Gain * givenOutput * (1 - givenOutput) * Err;
            net.Error = net.Error + (double) (0.5 * sqr(Err));
            dataSet.TestError += net.Error;
        }

        String outputFile = "--------------------------------------------------\n";
        outputFile += "Total Error " + dataSet.TestError + "\n";
        outputFile += "Total number of instances in test data = " + dataSet.size + "\n";
        outputFile += "Number of correctly predicted instances = " + correct + "\n";

        System.out.println(outputFile);

        return dataSet.TestError;
    }

    /**
     * A is computed in layer order, each from the previous layer's A with this layer's W and b, so
     * layer 0 must take X first.
     */
    private void simulateNet(Net net, DataSet dataSet) {

        for (int i = 0; i < NUM_LAYERS; i++) {
            if (i == 0) net.layers[i].A = dataSet.X;
            else {
                net.layers[i].A = Np.sigmoid(
                        Np.add(Np.dot(net.layers[i].W, net.layers[i - 1].A), net.layers[i].b));
            }
        }
        net.Output = net.OutputLayer.A;
    }

    private void normalizeDataSet(DataSet dataset, Net net, double[][] PRE_NORM_STATS){

            // A data set with a single column is widened to five columns. The network then expects
            // 5 inputs and 1 output.
            if (dataset.data[0].length == 1) {//if 2D dataset has just one column!!! it does not make sense to train ANN since output is identified only from inputs...
                if (DEBUG) System.out.println("Dataset " + dataset.name + " processMultiplySingleColumn");
                dataset.processMultiplyInputColIntoMany(5);
                net.numberOfInputsN = 5;
                net.numberOfOutputsM = 1;
            }

            if (DEBUG) System.out.println("Dataset " + dataset.name + " processNormalization");
            // The train set passes null, while the test set passes the train set's PRE_NORM_Info,
            // so both sets go through processNormalization with the same stored info.
            dataset.processNormalization(LO, HI, PRE_NORM_STATS);
            dataset.calculateStatisticData();

    }

    private void initApplication(Net net, String dataSetTrainFile, String dataSetTestFile) {

        String[][] dataTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTrainFile), "\n", ",");

        net.numberOfOutputsM = 1;//single column output
        // The last column is the target, so a file whose first row has 5 fields gives 4 inputs.
        net.numberOfInputsN = dataTxTFile[0].length - net.numberOfOutputsM;

        if (DEBUG) {
            System.out.println("Loading MainDataset " + dataSetTrainFile
                    + " of rows:" + dataTxTFile.length
                    + ", Inputs:" + net.numberOfInputsN + " NUM_HIDDEN_LAYERS:" + NUM_HIDDEN_LAYERS
                    + " Outputs:" + net.numberOfOutputsM + " NUM_HIDDEN_LAYER_UNITS:" + NUM_HIDDEN_LAYER_UNITS);
        }

        dataSetTrain.name = dataSetTrainFile;
        boolean allDataAreNumeric = dataSetTrain.setData(dataTxTFile);
        // Normalization runs on the whole table before X and Y are split off, so the inputs and
        // the target are both scaled.
        normalizeDataSet(dataSetTrain, net, null);

        dataSetTrain.X = dataSetTrain.extractDataSubRange(net.numberOfInputsN);
        dataSetTrain.Y = dataSetTrain.extractDataSingleCol(net.numberOfInputsN);
        // size is taken from X here, before generateNetwork reassigns X, and it later sets the b
        // widths and the gradient divisors.
        dataSetTrain.size = dataSetTrain.X.length;//mx{numberOfInputsN x Train items m}

        if (DEBUG) System.out.println(dataSetTrain.toString());

        //load testFile as testDataSet
        dataTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTestFile), "\n", ",");
        dataSetTest.name = dataSetTestFile;

        if (allDataAreNumeric) {
            dataSetTest.setData(dataTxTFile);
        } else {
            // Non-numeric train data makes the test set reuse the train set's tableInfo, so both
            // sets get the same table layout.
            dataSetTest.setData(dataTxTFile, dataSetTrain.tableInfo);
        }
        normalizeDataSet(dataSetTest, net, dataSetTrain.PRE_NORM_Info);

        dataSetTest.X = dataSetTest.extractDataSubRange(net.numberOfInputsN);
        dataSetTest.Y = dataSetTest.extractDataSingleCol(net.numberOfInputsN);
        dataSetTest.size = dataSetTest.X.length;//mx{numberOfInputsN x Test Items m}

        if (DEBUG) System.out.println(dataSetTest.toString());

        // Index of the target column, e.g. 4 for a five-column table.
        int indexOutput = dataSetTrain.data[0].length - net.numberOfOutputsM;// last column of data is the single output column where we want to predict...
        dataSetTrain.TestErrorPredictingMean = dataSetTrain.processCalcTestErrorPredictingMean(indexOutput);
        dataSetTest.TestErrorPredictingMean = dataSetTest.processCalcTestErrorPredictingMean(indexOutput);

        System.out.println("InitializeApplication() TrainErrorPredictingMean " + dataSetTrain.TestErrorPredictingMean);
        System.out.println("InitializeApplication() TestErrorPredictingMean " + dataSetTest.TestErrorPredictingMean);

    }


    /**
     * Returns the test set's total error from evaluateNet. With training false, a .bpnn file from
     * an earlier training run must already exist beside the train file.
     */
    public double executeNeuralNet(String dataSetTrainFile, String dataSetTestFile, boolean training) {

        initApplication(net, dataSetTrainFile, dataSetTestFile);
        generateNetwork(net, dataSetTrain);

        double testError = 0.0;
        int epochsForTrainingPhase = 4000;

        if (training) {
            System.out.println("\nLONG WEIGHTS TRAINING PHASE ");
            for (int e = 0; e < epochsForTrainingPhase; e++) {//epoch
                simulateNet(net, dataSetTrain);

                // Skipping the update in the final epoch keeps Output consistent with the weights
                // that are saved next.
                if (e != epochsForTrainingPhase - 1) {
                    adjustWeights(net, dataSetTrain);
                }
            }

            SaveWeightsToFile(net, dataSetTrain.name + ".bpnn");
        }
        else {
            RestoreWeightsFromFile(net, dataSetTrain.name + ".bpnn");
            simulateNet(net, dataSetTrain);
        }

        double maxError = 0.25;
        System.out.println("\nEvaluateNet:dataSetTrain");
        evaluateNet(net, dataSetTrain, maxError);

        //now generateNetwork with dataSetTest
        generateNetwork(net, dataSetTest);
        RestoreWeightsFromFile(net, dataSetTrain.name + ".bpnn");
        simulateNet(net, dataSetTest);

        System.out.println("\nEvaluateNet:dataSetTest");
        testError = evaluateNet(net, dataSetTest, maxError);

        return testError;
    }

    public static void main(String[] args) {
        NeuralNetworkBackProMatrix neuralNetworkBackProMatrix = new NeuralNetworkBackProMatrix();
        // Trains for the full epoch count on the two files, then evaluates both sets.
        neuralNetworkBackProMatrix.executeNeuralNet("soccerItaly.data", "soccerItalyTest.data",true);
    }

}
