/*
 * Trains and evaluates a fully connected feed-forward network of sigmoid units by online
 * backpropagation with momentum, using comma-separated training and test files whose last
 * numberOfOutputsM columns hold the targets. main calls executeNeuralNet, which first runs
 * InitializeApplication to load and normalize both sets and size Units, then GenerateNetwork to
 * allocate the layers from Units. It then either searches Alpha/Eta with short runs before one
 * long run, or reloads weights from a file, and finally scores both sets with EvaluateNet. All
 * methods share the Net instance, Units and the two DataSet fields. Each row passes through
 * simulateNet, whose steps must run in their fixed order.
 */
package GalvoTia.NeuralNetwork;

import DalvoRix.DataSet2D;
import DalvoRix.Statistic;

import CyteTia.AutomaticTextParser;

import java.io.File;

public class NeuralNetworkBackpropagation2D {

    /**
     * Gates most diagnostic prints; some summary lines in InitializeApplication and the training
     * loop print regardless.
     */
    public static boolean DEBUG = true;
    public static double MIN_REAL = -Double.MAX_VALUE;
    /**
     * Starting value for the minimum test error in trainAndTestNet, so any finite first epoch
     * error counts as an improvement.
     */
    public static double MAX_REAL = Double.MAX_VALUE;
    /**
     * Normalization bounds passed to processNormalization; they keep targets inside the open range
     * a sigmoid can reach, where Out * (1 - Out) is not zero.
     */
    public static double LO = 0.1;
    public static double HI = 0.9;
    /**
     * Constant output of slot 0 in every layer, so Weight[i][0] acts as unit i's bias weight.
     */
    public static int BIAS = 1;
    public static int PRINT_PRECISION = 6;
    /**
     * Layer sizes, input count first and output count last; built in InitializeApplication and
     * possibly changed by NormalizeDataSet, both before GenerateNetwork reads it.
     */
    public int[] Units;
    public int numberOfInputsN;
    public Net net = new Net();

    /**
     * Unit values live at indices 1..Units and index 0 is the bias; Weight[i][j] is the weight
     * from lower unit j into this layer's unit i, so row 0 and every row of the input layer stay
     * unallocated.
     */
    public class Layer {
        int Units;
        double[] Output;
        double[] Error;
        double[][] Weight;
        /**
         * Snapshot of the best epoch in the current trainAndTestNet run, used by RestoreWeights
         * for early stopping.
         */
        double[][] WeightSave;
        /**
         * Snapshot of the best run across the Alpha/Eta search in executeNeuralNet.
         */
        double[][] WeightBestSave;
        /**
         * Last step applied to each weight without momentum, reused as the momentum term of the
         * next update.
         */
        double[][] dWeight;
    }

    public class Net {
        Layer[] Layer;
        Layer InputLayer;
        Layer OutputLayer;
        double Alpha;
        double Eta;
        double Gain;
        /**
         * Half the sum of squared output errors for the most recently simulated row only.
         */
        double Error;

        @Override
        public String toString() {
            String res = "Backpropagation NN\nInputLayer " + this.InputLayer.Units + "\nOutputLayer " + this.OutputLayer.Units 
                    + "\nTotal Layers:" + this.Layer.length + " Alpha=" + Alpha + " Eta=" + Eta + " Gain=" + Gain;
            return res;
        }
    }

    
    public int RandomEqualINT(int Low, int High) {
        return Statistic.rand(Low, High);
    }

    /**
     * RAND_MAX is 1, so the division changes nothing; a draw between 0 and 1 is scaled linearly,
     * e.g. 0.25 over -0.5..0.5 gives -0.25.
     */
    public double RandomEqualREAL(double Low, double High) {
        //get a RND number between 0 to 1
        double RAND_MAX = 1;
        return (Statistic.randDouble() / RAND_MAX * (High - Low) + Low);
    }

    double sqr(double x) {
        return x * x;
    }
    /**
     * Every layer loop walks NUM_LAYERS entries of Units, input and output included; with one
     * hidden layer this equals Units.length.
     */
    public int NUM_LAYERS = 3;
    public int NUM_HIDDEN_LAYERS = 1; // >=0
    public int NUM_HIDDEN_LAYER_UNITS = 10;
    public int numberOfOutputsM = 1;

    /**
     * Adds the per-set error totals used by training and evaluation to the shared dataset type.
     */
    public class DataSet extends DataSet2D {

        double TestError;
        double TestErrorPredictingMean;

        public DataSet(String name) {
            super(name);
        }
    }

    public DataSet dataSetTrain = new DataSet("dataSetTrain");
    public DataSet dataSetTest = new DataSet("dataSetTest");
  
    /**
     * A single-column dataset is widened to five columns by processMultiplyInputColIntoMany(5),
     * and the sizes are reset to five inputs and one output; this must happen before
     * GenerateNetwork allocates arrays from Units.
     */
    private void NormalizeDataSet(DataSet dataset, double[][] PRE_NORM_STATS) {
        // special normalization for the nn not to be oversized for 1 input
        if (dataset.data[0].length == 1) {
            if (DEBUG) {
                System.out.println("Dataset " + dataset.name + " processMultiplySingleColumn");
            }
            dataset.processMultiplyInputColIntoMany(5);

            // fix net parameters
            this.numberOfInputsN = 5;

            this.Units[0] = numberOfInputsN;
            numberOfOutputsM = 1;
            Units[NUM_LAYERS - 1] = numberOfOutputsM;
        }
        if (DEBUG) {
            System.out.println("Dataset " + dataset.name + " processNormalization");
        }
        // The training set passes null and the test set passes the training set's PRE_NORM_Info,
        // so the test rows are scaled with training statistics, as the caller's comments state.
        dataset.processNormalization(LO, HI, PRE_NORM_STATS);
        dataset.calculateStatisticData();
    }

    private void InitializeApplication(Net net, String dataSetTrainFile, String dataSetTestFile) {
        String[][] dataTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTrainFile), "\n", ",");
        this.numberOfOutputsM = 1; //TODO: resolve multiple outputs
        // Inputs are the first row's column count minus the outputs, e.g. 8 columns give 7 inputs
        // and Units {7, 10, 1}.
        this.numberOfInputsN = dataTxTFile[0].length - numberOfOutputsM;
        // define fixed structure of the network
        this.Units = new int[NUM_HIDDEN_LAYERS + 2]; // 2 more to adjust weights between 2 layers ( input-hiddenlayers)  + (hiddenlayers-output)
        this.Units[0] = numberOfInputsN;  // inputs
        for (int i = 0; i < NUM_HIDDEN_LAYERS; i++) {
            this.Units[i + 1] = NUM_HIDDEN_LAYER_UNITS; // fixed hidden layers of IDENTICAL sizes
        }
        this.Units[NUM_LAYERS - 1] = this.numberOfOutputsM;

        // load training set and normalize to 0.1, 0.9
        if (DEBUG) {
            System.out.println("Loading MainDataset " + dataSetTrainFile + " of rows:" + dataTxTFile.length
                    + ", Inputs:" + this.numberOfInputsN
                    + " NUM_HIDDEN_LAYERS:" + this.NUM_HIDDEN_LAYERS
                    + " Outputs:" + this.numberOfOutputsM
                    + " NUM_HIDDEN_LAYER_UNITS:" + this.NUM_HIDDEN_LAYER_UNITS);
        }
        dataSetTrain.name = dataSetTrainFile;
        // The returned flag decides below how the test file is loaded.
        boolean allDataAreNumeric = dataSetTrain.setData(dataTxTFile);
        this.NormalizeDataSet(dataSetTrain, null);
        if (DEBUG) {
            System.out.println(dataSetTrain.toString());
        }

        // load test set and normalize to 0.1, 0.9 using the training set statistics
        dataTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTestFile), "\n", ",");
        dataSetTest.name = dataSetTestFile;
        if (allDataAreNumeric) {
            dataSetTest.setData(dataTxTFile);
        } else {
            // for string inputs ( words input like: hot, medium, cold)
            dataSetTest.setData(dataTxTFile, dataSetTrain.tableInfo);
        }
        this.NormalizeDataSet(dataSetTest, dataSetTrain.PRE_NORM_Info);
        if (DEBUG) {
            System.out.println(dataSetTest.toString());
        }
        // calculate statistics of train and test datasets
        int indexOutput = dataSetTrain.data[0].length - numberOfOutputsM;
        // Error of a model that always predicts the mean; later messages print it as a baseline
        // next to the network's error.
        dataSetTrain.TestErrorPredictingMean = dataSetTrain.processCalcTestErrorPredictingMean(indexOutput);
        dataSetTest.TestErrorPredictingMean = dataSetTest.processCalcTestErrorPredictingMean(indexOutput);
        System.out.println("InitializeApplication() TrainErrorPredictingMean " + dataSetTrain.TestErrorPredictingMean);
        System.out.println("InitializeApplication() TestErrorPredictingMean " + dataSetTest.TestErrorPredictingMean);
    }

    private void FinalizeApplication(Net net) {
    }

    /**
     * Allocates every array one slot larger for the bias, e.g. Units {7, 10, 1} gives layer 1 ten
     * weight rows of length 8 and layer 2 one row of length 11. The Alpha, Eta and Gain set here
     * are later overwritten on the training path.
     */
    private void GenerateNetwork(Net net) {
        // create all net layers
        net.Layer = new Layer[NUM_LAYERS];
        // create every layer; index 0 of each array is reserved for the bias
        for (int i = 0; i < NUM_LAYERS; i++) {
            net.Layer[i] = new Layer();
            net.Layer[i].Units = this.Units[i];
            net.Layer[i].Output = new double[this.Units[i] + 1];
            net.Layer[i].Error = new double[this.Units[i] + 1];
            net.Layer[i].Weight = new double[this.Units[i] + 1][];
            net.Layer[i].WeightSave = new double[this.Units[i] + 1][];
            net.Layer[i].WeightBestSave = new double[this.Units[i] + 1][];
            net.Layer[i].dWeight = new double[this.Units[i] + 1][];
            // Set once here; SetInput and PropagateLayer write only from index 1, so the bias
            // output stays 1.
            net.Layer[i].Output[0] = BIAS;
            if (i != 0) {
                for (int j = 1; j <= this.Units[i]; j++) {
                    net.Layer[i].Weight[j] = new double[this.Units[i - 1] + 1];
                    net.Layer[i].WeightSave[j] = new double[this.Units[i - 1] + 1];
                    net.Layer[i].WeightBestSave[j] = new double[this.Units[i - 1] + 1];
                    net.Layer[i].dWeight[j] = new double[this.Units[i - 1] + 1];
                }
            }
        }
        net.InputLayer = net.Layer[0];
        net.OutputLayer = net.Layer[NUM_LAYERS - 1];

        // BackProp parameters: experimental values
        net.Alpha = 0.5;
        net.Eta = 0.05;
        net.Gain = 1;

        initWeights(net, true);

        if (DEBUG) {
            System.out.println("\n" + net.toString());
        }
    }

    /**
     * Every weight including the bias weight gets an independent draw in -0.5..0.5, or zero;
     * dWeight is not touched, so it keeps values from any earlier run.
     */
    private void initWeights(Net net, boolean useRandomWeights) {
        // init weights with a random value
        for (int L = 1; L < NUM_LAYERS; L++) {
            for (int i = 1; i <= net.Layer[L].Units; i++) {
                for (int j = 0; j <= net.Layer[L - 1].Units; j++) {
                    if (useRandomWeights) {
                        net.Layer[L].Weight[i][j] = RandomEqualREAL(-0.5, 0.5);
                    } else {
                        // init weights to 0
                        net.Layer[L].Weight[i][j] = 0;
                    }
                }
            }
        }
    }

    private void SetInput(Net net, DataSet dataSet, int dataSetRowIndex) {
        for (int i = 1; i <= net.InputLayer.Units; i++) {
            // Column c of the row feeds input unit c + 1; the trailing target columns are not read
            // here.
            net.InputLayer.Output[i] = dataSet.data[dataSetRowIndex][i - 1];
            // 0 is the Bias
        }
    }

    /**
     * Copies into WeightSave only, the buffer RestoreWeights reads during early stopping.
     */
    private void SaveWeights(Net net) {
        for (int l = 1; l < NUM_LAYERS; l++) {
            for (int i = 1; i <= net.Layer[l].Units; i++) {
                for (int j = 0; j <= net.Layer[l - 1].Units; j++) {
                    net.Layer[l].WeightSave[i][j] = net.Layer[l].Weight[i][j];
                }
            }
        }
    }

    /**
     * Fills both snapshots, so a later RestoreWeights or RestoreBestWeights returns these values.
     */
    private void SaveBestWeights(Net net) {
        for (int l = 1; l < NUM_LAYERS; l++) {
            for (int i = 1; i <= net.Layer[l].Units; i++) {
                for (int j = 0; j <= net.Layer[l - 1].Units; j++) {
                    net.Layer[l].WeightSave[i][j] = net.Layer[l].Weight[i][j];
                    net.Layer[l].WeightBestSave[i][j] = net.Layer[l].Weight[i][j];
                }
            }
        }
    }

    /**
     * Writes one line per unit, layer after layer, bias weight first; Units {7, 10, 1} gives ten
     * lines of 8 values then one line of 11. WeightSave is refreshed as a side effect.
     */
    private void SaveWeightsToFile(Net net, String fileName) {
        String out = "";
        if (DEBUG) {
            System.out.println("\nSaveWeightsToFile");
        }
        for (int L = 1; L < NUM_LAYERS; L++) {
            for (int i = 1; i <= net.Layer[L].Units; i++) {
                for (int j = 0; j <= net.Layer[L - 1].Units; j++) {
                    net.Layer[L].WeightSave[i][j] = net.Layer[L].Weight[i][j];
                    out += net.Layer[L].WeightSave[i][j] + ",";
                }
                // one line per unit, without the trailing comma
                out = out.substring(0, out.length() - 1) + "\n";
            }
        }
        AutomaticTextParser.writeToTextFile(fileName, out);
    }

    private void RestoreWeights(Net net) {
        for (int k = 1; k < NUM_LAYERS; k++) {
            for (int i = 1; i <= net.Layer[k].Units; i++) {
                for (int j = 0; j <= net.Layer[k - 1].Units; j++) {
                    net.Layer[k].Weight[i][j] = net.Layer[k].WeightSave[i][j];
                }
            }
        }
    }

    private void RestoreBestWeights(Net net) {
        for (int k = 1; k < NUM_LAYERS; k++) {
            for (int i = 1; i <= net.Layer[k].Units; i++) {
                for (int j = 0; j <= net.Layer[k - 1].Units; j++) {
                    net.Layer[k].Weight[i][j] = net.Layer[k].WeightBestSave[i][j];
                    net.Layer[k].WeightSave[i][j] = net.Layer[k].WeightBestSave[i][j];
                }
            }
        }
    }

    /**
     * Reads the layout SaveWeightsToFile writes, one file row per unit, so the current Units must
     * match the Units used when the file was written.
     */
    private void RestoreWeightsFromFile(Net net, String fileName) {
        if (DEBUG) {
            System.out.println("RestoreWeights BEST weights from File " + fileName);
        }
        String[][] outToTxTFile = AutomaticTextParser.fillFromFormattedFile(new File(fileName), "\n", ",");
        int rowPointer = 0;
        for (int k = 1; k < NUM_LAYERS; k++) {
            for (int i = 1; i <= net.Layer[k].Units; i++) {
                for (int j = 0; j <= net.Layer[k - 1].Units; j++) {
                    net.Layer[k].WeightSave[i][j] = Double.parseDouble(outToTxTFile[rowPointer][j]);
                    net.Layer[k].Weight[i][j] = net.Layer[k].WeightSave[i][j];
                }
                rowPointer++;
            }
        }
    }
    //////////////////////////////////////////////////////////BACKPROPAGATION PART

    private void PropagateLayer(Net net, Layer Lower, Layer Upper) {
        for (int i = 1; i <= Upper.Units; i++) {
            double Sum = 0;
            for (int j = 0; j <= Lower.Units; j++) {
                Sum += Upper.Weight[i][j] * Lower.Output[j];
            }
            // sigmoid squashing function
            Upper.Output[i] = 1 / (1 + Math.exp(-net.Gain * Sum));
        }
    }

    private void PropagateNet(Net net) {
        for (int l = 0; l < NUM_LAYERS - 1; l++) {
            PropagateLayer(net, net.Layer[l], net.Layer[l + 1]);
        }
    }

    /**
     * Target i sits at column length - numberOfOutputsM + i - 1, e.g. column 7 of 8 for one
     * output. With Out 0.6 and target 0.9, Err is 0.3, the delta is 0.6 * 0.4 * 0.3 = 0.072 and
     * 0.045 is added to net.Error.
     */
    private void ComputeOutputError(Net net, DataSet dataSet, int dataSetRowIndex) {
        net.Error = 0;
        for (int i = 1; i <= net.OutputLayer.Units; i++) {
            double Out = net.OutputLayer.Output[i];
            //i-1 because target is 0..1 it is not possible to have 'i', go over array bound index
            double Err = dataSet.data[dataSetRowIndex][dataSet.data[dataSetRowIndex].length - numberOfOutputsM + i - 1] - Out;
            net.OutputLayer.Error[i] = net.Gain * Out * (1 - Out) * Err;
            net.Error += 0.5 * sqr(Err);
        }
    }

    /**
     * Each lower unit's error is the sum over upper units of the weight connecting them times the
     * upper delta, scaled by the sigmoid slope; the bias slot 0 gets no error because it has no
     * inputs.
     */
    private void BackpropagateLayer(Net net, Layer Upper, Layer Lower) {
        for (int i = 1; i <= Lower.Units; i++) {
            double Out = Lower.Output[i];
            double Err = 0;
            for (int j = 1; j <= Upper.Units; j++) {
                Err += Upper.Weight[j][i] * Upper.Error[j];
            }
            Lower.Error[i] = net.Gain * Out * (1 - Out) * Err;
        }
    }

    private void BackpropagateNet(Net net) {
        // Stops before layer 0 because input units have no weights to adjust.
        for (int l = NUM_LAYERS - 1; l > 1; l--) {
            BackpropagateLayer(net, net.Layer[l], net.Layer[l - 1]);
        }
    }

    /**
     * Uses deltas from all layers computed against the old weights, so it must follow
     * BackpropagateNet. With Eta 0.05, delta 0.072, bias output 1, previous step 0.002 and Alpha
     * 0.5, the weight grows by 0.0036 + 0.001 = 0.0046 and 0.0036 is stored for next time.
     */
    private void adjustWeights(Net net) {
        for (int l = 1; l < NUM_LAYERS; l++) {
            for (int i = 1; i <= net.Layer[l].Units; i++) {
                for (int j = 0; j <= net.Layer[l - 1].Units; j++) {
                    double Out = net.Layer[l - 1].Output[j]; // 0 here are BIAS
                    double Err = net.Layer[l].Error[i];
                    double dWeight = net.Layer[l].dWeight[i][j];
                    net.Layer[l].Weight[i][j] += net.Eta * Err * Out + net.Alpha * dWeight;
                    net.Layer[l].dWeight[i][j] = net.Eta * Err * Out;
                }
            }
        }
    }

    /**
     * The order matters: error terms need the forward outputs, and weights change only after every
     * delta exists.
     */
    private void simulateNet(Net net, DataSet dataSet, int dataSetRowIndex, boolean Training) {
        SetInput(net, dataSet, dataSetRowIndex);
        PropagateNet(net);
        ComputeOutputError(net, dataSet, dataSetRowIndex);
        if (Training) {
            BackpropagateNet(net);
            adjustWeights(net);
        }
    }

    /**
     * Online learning: weights change after each row, in file order.
     */
    private void trainNet(Net net, DataSet dataSet) {
        for (int dataSetRowIndex = 0; dataSetRowIndex < dataSet.data.length; dataSetRowIndex++) {
            // to be executed for every training instance of the file
            simulateNet(net, dataSet, dataSetRowIndex, true); // back propagation  TRAINING
        }
    }

    /**
     * Sums per-row errors without averaging, so the total grows with row count; maxAcceptedError
     * in trainAndTestNet is compared against this sum.
     */
    private double testNet(Net net, DataSet dataSet) {
        dataSet.TestError = 0;
        for (int dataSetRowIndex = 0; dataSetRowIndex < dataSet.data.length; dataSetRowIndex++) {
            // to be executed for every testing instance of the file (TestFile)
            simulateNet(net, dataSet, dataSetRowIndex, false); // NO back propagation  - NO TRAINING
            dataSet.TestError += net.Error;
        }
        return (dataSet.TestError);
    }

    /**
     * Runs one training pass and one test pass per epoch and keeps the weights of the lowest test
     * error in WeightSave. It stops when that error reaches maxAcceptedError, when an epoch errs
     * more than 20% above the minimum, or once Epochs exceeds maxEpochs, which means maxEpochs + 1
     * epochs run; the last two cases restore the saved weights. It returns the minimum test error.
     */
    private double trainAndTestNet(Net net, DataSet dataSetTrain, DataSet dataSetTest,
            int maxEpochs, double maxAcceptedError, boolean saveNewWeightsToFile, boolean trace) {
        int Epochs = 0;
        boolean Stop = false;
        double MinTestError = MAX_REAL;
        if (DEBUG && trace) {
            System.out.println("\nStart Trainining of the net (Eta=" + net.Eta + ", Alpha=" + net.Alpha + ")");
        }
        do {
            Epochs++;
            trainNet(net, dataSetTrain);
            double testError = testNet(net, dataSetTest);
            if (testError < MinTestError) {
                MinTestError = testError;
                SaveWeights(net);
                if (MinTestError <= maxAcceptedError) {
                    Stop = true;
                    if (trace) {
                        System.out.println(" - End training after epochs=" + Epochs
                                + " the error is acceptable=" + testError + " vs " + dataSetTest.TestErrorPredictingMean);
                    }
                }
            } else {
                //stop if test error increases by 20%
                if (testError > (1.2 * MinTestError)) {
                    if (trace) {
                        System.out.println(" - stopping Training after epochs=" + Epochs
                                + " and restoring Weights ... testError is too high " + testError + " with MinTestError " + MinTestError);
                    }
                    Stop = true;
                    RestoreWeights(net);
                }
            }
            if (Epochs > maxEpochs) {
                if (trace) {
                    System.out.println(" - stopping Training for maximum number of epochs reached " + maxEpochs
                            + " and restoring Weights for MinTestError " + MinTestError + " vs " + dataSetTest.TestErrorPredictingMean);
                }
                Stop = true;
                RestoreWeights(net);
            }
        } while (!Stop);
        if (saveNewWeightsToFile) {
            SaveWeightsToFile(net, dataSetTrain.name + ".bpnn");
        }
        return (MinTestError);
    }

    /**
     * Counts a row correct for one output when the normalized target and the output rounded to 2
     * decimals differ by less than maxError, e.g. 0.9 vs 0.8761 rounds to 0.88, Err 0.02, correct
     * at 0.25. Misses are marked with "****" and the returned total is recomputed here.
     */
    private double EvaluateNet(Net net, DataSet dataSet, double maxError) {
        boolean fullPrint = true;
        double givenOutput = 0.0;      //real given output
        double prediction = 0;  //prediction given by model (confidence)
        int col = 0;            //column of the real output in the raw data
        int startColForOutput = 0;          //offset to go fetch output in datatable
        int correct = 0;
        String outputFile = "";
        System.out.println("");
        if (fullPrint) {
            printNetStatusHeader(net, dataSet);
        }
        dataSet.TestError = 0;
        for (int i = 0; i < dataSet.data.length; i++) {
            simulateNet(net, dataSet, i, false); // NO back propagation, only forward calculations
            dataSet.TestError += net.Error;
            startColForOutput = dataSet.data[0].length - numberOfOutputsM;
            for (int j = 1; j <= net.OutputLayer.Units; j++) {
                col = startColForOutput + j - 1;
                givenOutput = dataSet.data[i][col];
                prediction = Statistic.round(net.OutputLayer.Output[j], 2);
                if (numberOfOutputsM > 1) {
                    // strict equality to categorized count the 1 and 0 of many outputs
                    if ((givenOutput > dataSet.PRE_NORM_Info[col][DataSet.PRE_NORM_min]) && (givenOutput == prediction)) {
                        correct++;
                    } else if ((givenOutput > dataSet.PRE_NORM_Info[col][DataSet.PRE_NORM_min])) {
                        System.out.print("**** ");
                    }
                } else {
                    double Err = Statistic.round(prediction - givenOutput, 2);
                    if (Err < 0) {
                        Err = -Err;
                    }
                    System.out.print(givenOutput + " vs " + prediction + " Err=" + Err + " - ");
                    if (Err < maxError) {
                        correct++;
                    } else {
                        System.out.print("**** ");
                    }
                }
            }
            if (fullPrint) {
                printNetStatus(net, i, dataSet);
            }
        }
        outputFile = "--------------------------------------------------\n";
        outputFile += "Total Error " + dataSet.TestError + "\n";
        outputFile += "Total number of instances in test data = " + dataSet.data.length + "\n";
        outputFile += "Number of correctly predicted instances = " + correct + "\n";
        System.out.println(outputFile);
        return (dataSet.TestError);
    }

    private void printNetStatusHeader(Net net, DataSet dataSet) {
        int startColForOutput = 0;
        System.out.print("      \t");
        //start from the expected result column
        startColForOutput = dataSet.data[0].length - numberOfOutputsM;
        int i = 0;
        for (i = startColForOutput; i < dataSet.data[0].length; i++) {
            System.out.print("Out" + i + "\t");
        }
        for (i = 1; i <= net.OutputLayer.Units; i++) {
            System.out.print("Pred" + i + "\t");
        }
        for (i = 1; i <= net.InputLayer.Units; i++) {
            System.out.print("IN" + i + "\t");
        }
        System.out.println();
    }

    private void printNetStatus(Net net, int dataSetRowIndex, DataSet dataSet) {
        int startColForOutput = 0;
        System.out.print(dataSetRowIndex + "\t");
        //start from the expected result column
        startColForOutput = dataSet.data[0].length - numberOfOutputsM;
        int i = 0;
        for (i = startColForOutput; i < dataSet.data[0].length; i++) {
            System.out.print(dataSet.data[dataSetRowIndex][i] + "\t");
        }
        for (i = 1; i <= net.OutputLayer.Units; i++) {
            int i1 = startColForOutput + i - 1;
            // Prints the raw sigmoid output, not the value rounded in EvaluateNet.
            System.out.print(net.OutputLayer.Output[i] + "\t");
        }
        System.out.println();
    }

    /**
     * With training, Alpha steps through 0.1..0.9 and Eta through 0.01..0.99, 891 runs of up to 11
     * epochs each from fresh random weights. The best pair and its weights are kept, and the long
     * run starts from those weights. Otherwise weights load from the training file name plus
     * ".bpnn", which a previous training run writes. It returns the test total set by the last
     * EvaluateNet.
     */
    private double executeNeuralNet(String dataSetTrainFile, String dataSetTestFile, boolean training) {
        this.InitializeApplication(this.net, dataSetTrainFile, dataSetTestFile);
        this.GenerateNetwork(this.net);
        //init preelaborate values
        boolean usePreElaborateBestAlphaEta = true;
        boolean saveNewWeightsToFile = true;
        boolean useRandomWeights = true;
        double maxError = 0.02;  // max Expected error
        int epochsForEtaMomentumTestingPhase = 10;
        int epochsForTrainingPhase = 50000;
        if (training) {
            System.out.println("\nETA MOMENTUM LEARNING PHASE");
            double bestAlphaMomentum = 0.5;
            double bestEta = 0.05;
            double MinTestError = Double.MAX_VALUE;
            if (usePreElaborateBestAlphaEta) {
                bestAlphaMomentum = 0.1;
                bestEta = 0.01;
                this.net.Alpha = bestAlphaMomentum;
                this.net.Eta = bestEta;
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 99; j++) {
                        this.initWeights(this.net, useRandomWeights);
                        // retrain the net using the new set of Alpha and Eta
                        double actualError = this.trainAndTestNet(net, dataSetTrain, dataSetTest, epochsForEtaMomentumTestingPhase, maxError, false, false);
                        if (actualError < MinTestError) {
                            MinTestError = actualError;
                            bestEta = this.net.Eta;
                            bestAlphaMomentum = this.net.Alpha;
                            this.SaveBestWeights(net);
                        }
                        this.net.Eta += 0.01;
                    }
                    this.net.Alpha += 0.1;
                    // Resets Eta so each Alpha value scans the same Eta range.
                    this.net.Eta = 0.01;
                }
                // Also copies the best weights into WeightSave, so the long run starts from the
                // best search result.
                this.RestoreBestWeights(net);
            }
            System.out.println("\nLONG WEIGHTS TRAINING PHASE using Eta " + bestEta + " Alpha " + bestAlphaMomentum);
            this.net.Eta = bestEta;
            this.net.Alpha = bestAlphaMomentum;
            this.trainAndTestNet(net, dataSetTrain, dataSetTest, epochsForTrainingPhase, maxError, saveNewWeightsToFile, true);
        } else {
            this.RestoreWeightsFromFile(net, dataSetTrain.name + ".bpnn");
        }
        // Evaluation uses a looser tolerance than the 0.02 training target.
        maxError = 0.25;
        System.out.println("\nEvaluateNet:dataSetTrain");
        this.EvaluateNet(this.net, dataSetTrain, maxError);
        System.out.println("\nEvaluateNet:dataSetTest");
        this.EvaluateNet(this.net, dataSetTest, maxError);
        this.FinalizeApplication(this.net);
        return (dataSetTest.TestError);
    }

    public static void main(String[] args) {
        NeuralNetworkBackpropagation2D nnBPObj = new NeuralNetworkBackpropagation2D();

        // File names resolve against the working directory and the call trains from scratch.
        nnBPObj.executeNeuralNet("soccerItaly.data", "soccerItalyTest.data", true);
    }
}
