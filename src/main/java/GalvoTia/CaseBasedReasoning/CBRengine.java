package GalvoTia.CaseBasedReasoning;

import GalvoTia.Operatore;
import GalvoTia.Stato;

import DalvoRix.Alghoritms.SortNumericArray;
import DalvoRix.DataSet2D;
import DalvoRix.Statistic;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

public class CBRengine {
    
    //STATIC AREA
    //DEBUG AREA
    public static boolean DEBUG=false;
    //END STATIC AREA
    
    public boolean TRAINING_WEIGHTS=false;
    //Quando TRAINING_WEIGHTS==true abilita l'algoritmo per ricercare la miglior combinazione
    //di pesi da assegnare agli attributi per massimizzare la percentuale di accuratezza calcolata sul test.data
    
    //VARS
    public double[] attributeWeights={1,1,1,1,1,1};
    //Specifica l'importanza di ogni attributo durante il calcolo della similarityEuclideanDistance tra 2 istanze
    //La lunghezza dell'array deve essere la stessa del numero di attributi linguistici, ad es:
    //Se si hanno questi attributi linguistici:
    /*
        @attribute outlook           {sunny,overcast,rainy}
        @attribute temperatura       {hot,mild}
        @attribute humidity          {high,normal}
        @attribute windy             {TRUE,FALSE}
        @attribute Y                 numeric
     
        attributeWeights={1,1,1,1,1,1}
     */
    public boolean expandVariables=true;
    //quando true costruisce il caseBase a partire dal caseBaseNotExpanded provvedendo ad esapndere le formule con le variabili (X,Y,Z) usate
    //nel caso ce ne siano e riempiendo il vettore caseBase con le formule completamente istanziate
    
    protected Vector  caseBaseNotExpanded = null;
    //Rappresenta il contenitore di base speso in un file con pochi casi (anche senza variabili x y z)  di informazioni sugli stati che il sistema ha di base
    protected Vector        caseBase        = null;
    //Rappresenta il contenitore di casi e relative soluzioni per il sistema
    //const
    
    public CBRengine() {
        caseBaseNotExpanded = new Vector(10);
        // This only sets the starting capacity; caseBase stays empty until build.
        caseBase        = new Vector(caseBaseNotExpanded.size());
    }
    public CBRengine(Vector folder) {
        // The given Vector is kept, not copied, so later changes to it by the caller change this
        // engine's library.
        caseBaseNotExpanded = folder;
        caseBase        = new Vector(caseBaseNotExpanded.size());
    }
    public CBRengine(Vector folder, double[] attributeWeights) {
        caseBaseNotExpanded = folder;
        caseBase        = new Vector(caseBaseNotExpanded.size());
        this.attributeWeights=attributeWeights;
    }
    //end const
    //get set
    public int getCaseContainerSize() {
        return caseBaseNotExpanded.size();
    }
    public Vector getCaseContainer() {
        return caseBaseNotExpanded;
    }
    public void setCaseContainer(Vector cases){
        caseBaseNotExpanded = cases;
        // Replacing the library empties caseBase and sets expandVariables, so build fills it
        // again when it next runs.
        caseBase        = new Vector(caseBaseNotExpanded.size());
        expandVariables=true;
    }
    //end get set
    
    public CBRengine cloneCBRengine() {
        // Only the list is new. The CBRcase objects are shared with this engine. The copy starts
        // with default weights and with expandVariables true, so it expands again on its first
        // retrieve.
        Vector caseBaseCloned = new Vector(caseBaseNotExpanded.size());
        for(int i=0;i<caseBaseNotExpanded.size();i++)
            caseBaseCloned.add(caseBaseNotExpanded.get(i));
        CBRengine res = new CBRengine(caseBaseCloned);
        return res;
    }
    //metodi
    public void build(CBRcase newcase) {
        //si costruisce il database caso base utilizzato dal CBR a partire dalla formule contenute nel caseBaseNotExpanded
        if (expandVariables) {
            // caseBase is rebuilt from scratch here. retain and forget change caseBaseNotExpanded
            // too, but a forgotten expanded copy comes back on the next expansion.
            caseBase.removeAllElements();
            for(int k=0;k<caseBaseNotExpanded.size();k++) {
                CBRcase caseLib = (CBRcase)caseBaseNotExpanded.get(k);
                String parola = caseLib.toStandardString();
                // A case counts as having variables only when X follows "(" or ",". Z forces three
                // variables and Y forces two. X, Y and Z take distinct entities, so with n
                // entities a case yields n, n(n-1) or n(n-1)(n-2) copies. Example: 4 entities give
                // 4, 12 or 24 expanded cases. With no entities, a case that has variables yields
                // nothing.
                if ((parola.indexOf("(X")!=-1) || (parola.indexOf(",X")!=-1)) {
                    //c'è una variabile----------------------------------------
                    int varCounter = 1;
                    if ((parola.indexOf("(Z")!=-1) || (parola.indexOf(",Z")!=-1)) {
                        varCounter=3;
                    } else if ((parola.indexOf("(Y")!=-1) || (parola.indexOf(",Y")!=-1)) {
                        varCounter=2;
                    }
                    //------Si preparano due vettori VARS e VALUES-----------
                    String[] VARS=new String[varCounter];
                    String[] VALUES=new String[VARS.length];
                    int i;
                    for (i=0;i<VARS.length;i++) {
                        if (i==0)
                            VARS[i]="X";
                        else if (i==1)
                            VARS[i]="Y";
                        else if (i==2)
                            VARS[i]="Z";
                    }
                    //---------Si scorrono le combinatorie di entita esistenti a 2 a 2(..,3 a 3,..)
                    //---------Si sostituiscono all'interno del clone di caseLib di ogni istanziazione di ogni sostituzione delle variabili VARV nei VALUES
                    if (VARS.length==1) {
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++) {
                            String entita=(String)newcase.stato.entitaEsistenti.get(i);
                            VALUES[0]=entita;
                            //Si sostituiscono all'interno di caseLib i valori contenuti in VALUES al posto del corrispondente VARS
                            CBRcase caseLibNew = new CBRcase(caseLib);
                            caseLibNew.replaceVars(VARS,VALUES);
                            //Si aggiunge al caseBase
                            caseBase.add(caseLibNew);
                        }
                    } else if (VARS.length==2) {
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++) {
                            for (int j=0;j<newcase.stato.entitaEsistenti.size();j++) {
                                if (i!=j) {
                                    String entita=(String)newcase.stato.entitaEsistenti.get(i);
                                    VALUES[0]=entita;
                                    entita=(String)newcase.stato.entitaEsistenti.get(j);
                                    VALUES[1]=entita;
                                    //Si sostituiscono
                                    CBRcase caseLibNew = new CBRcase(caseLib);
                                    caseLibNew.replaceVars(VARS,VALUES);
                                    //Si aggiunge al caseBase
                                    caseBase.add(caseLibNew);
                                }
                            }
                        }
                    } else if (VARS.length==3) {
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++) {
                            for (int j=0;j<newcase.stato.entitaEsistenti.size();j++) {
                                for (int z=0;z<newcase.stato.entitaEsistenti.size();z++) {
                                    
                                    if ((i!=j) && (i!=z) && (j!=z)) {
                                        String entita=(String)newcase.stato.entitaEsistenti.get(i);
                                        VALUES[0]=entita;
                                        entita=(String)newcase.stato.entitaEsistenti.get(j);
                                        VALUES[1]=entita;
                                        entita=(String)newcase.stato.entitaEsistenti.get(z);
                                        VALUES[2]=entita;
                                        //Si sostituiscono
                                        CBRcase caseLibNew = new CBRcase(caseLib);
                                        caseLibNew.replaceVars(VARS,VALUES);
                                        //Si aggiunge al caseBase
                                        caseBase.add(caseLibNew);
                                    }
                                }
                            }
                        }
                    } else {
                        caseBase.add(caseBaseNotExpanded.get(k));
                    }
                } else {
                    //Non ci sono variabili
                    caseBase.add(caseBaseNotExpanded.get(k));
                }
            }
            if (DEBUG) {
                System.out.println("\nEXPANDED CASES:");
                for(int k=0;k<caseBase.size();k++) {
                    System.out.println(((CBRcase)caseBase.get(k)).toStandardString());
                }
                System.out.println("**********\n:");
            }
            // Expansion runs once per engine. Later calls do nothing, even with a state holding
            // other entities, until expandVariables is set back to true.
            expandVariables=false;
        }
    }
    
    public Vector retrieve(CBRcase newcase, int numero) {
        //Costruiamo una matrice del seguente tipo:
        //    CASO | SIMILARITY
        //     1         0.8
        //     2         0.25
        //     n         xxx
        //il parametro numero indica i primi n maggiori casi (-1 per prenderli tutti)che corrispondono più allo stato casoNuovo e li ritorna
        //Se numero=-1 si prendono tutti se numero=n si prendono n casi
        Vector res = new Vector();
        // An empty library returns an empty Vector without building, so callers must check size
        // before reading element 0.
        if (caseBaseNotExpanded.size()==0) {
            if (DEBUG)
                System.out.println("CBRengine:retrieve:caseBaseNotExpanded.size()==0\n");
        } else {
            build(newcase);
            // Column 0 holds the case index as a double so that it travels with its similarity
            // through the sort and maps back into caseBase afterwards.
            double[][] result= new double[caseBase.size()][2];
            if (DEBUG)
                System.out.println("\n****************************************** \n CBRengine.retrieve \n****************************************** \n");
            if (DEBUG) System.out.println("Starting from state:"+newcase.toString()+"\n");
            for(int i=0;i<caseBase.size();i++) {
                //ogni entry della matrice result contiene 2 colonne una rappresenta gli indici dei casi, l'altra le loro similarity.
                CBRcase oldCaseInLibrary=(CBRcase)caseBase.elementAt(i);
                result[i][0]           =i;
                result[i][1]           =newcase.similarity(oldCaseInLibrary,attributeWeights);
                if (DEBUG)
                    System.out.println(oldCaseInLibrary.toString()+"(Similarity="+result[i][1]+")");
            }
            //Ora ordiniamo la matrice decrescentemente per la colonna result[i][1] indicante la similarity
            //     1          0.8
            //     2          0.25
            //     ......
            //     n          0.00
            if (numero==-1) numero=caseBase.size();
            else if (numero>caseBase.size())
                numero=caseBase.size();
            SortNumericArray.QuickSort(result,1,0,caseBase.size()-1,false);
            //una volta ordinata si estraggono le prime n riga per trovare
            for(int i=0;i<numero;i++) {
                // Cases with similarity 0 or less are never returned, so the result can hold fewer
                // than numero cases.
                if (result[i][1]>0) {    //escludiamo le istanze della caseBase che hanno simil=0 con lo stato nuovo
                    // The index goes through float, which holds integers exactly only up to 2^24.
                    CBRcase singleCase = (CBRcase)caseBase.elementAt(new Float(result[i][0]).intValue());
                    res.addElement(singleCase);
                }
            }
            if (DEBUG)
                System.out.println("\n****************************************** \n");
        }
        return res;
    }
    public void retain(CBRcase learnedCase) {
        //E' la corrispettiva di assserta ma agisce sul database dei casi del CBR
        caseBase.addElement(learnedCase);
        caseBaseNotExpanded.addElement(learnedCase);
    }
    public void forget(CBRcase learnedCase) {
        //E' la corrispettiva di ritract ma agisce sul database dei casi del CBR
        caseBase.remove(learnedCase);
        caseBaseNotExpanded.remove(learnedCase);
    }
    public void exclude(CBRcase excludeCase) {
    	// Only the flag is set; retrieve in this class does not read it.
    	excludeCase.setActive(false);
    }
    public void includeAllCases(){
    	for (int i=0;i<caseBase.size();i++) {
            ((CBRcase)caseBase.elementAt(i)).setActive(true);
    	}
    }
    //end metodi
    
    //tostring toxml
    public String toString(CBRcase actualState) {
        String res = "********************************\n\t\tCBR ENGINE\t\t\t\t\n********************************\n";
        
        res+="CASE LIBRARY:\n";
        Vector cases=caseBase;
        for (int i=0;i<cases.size();i++) {
            CBRcase oldCaseInLibrary=(CBRcase)cases.get(i);
            String active=" ";
            if (oldCaseInLibrary.getActive()==false) active="X";
            // Without a state, only the header lines are returned. Lines list the expanded
            // caseBase, with "X" marking inactive cases.
            if (actualState!=null) {
                res+=i+"["+active+"]"+actualState.similarity(oldCaseInLibrary,attributeWeights)+": "+oldCaseInLibrary.toString()+"\n";
                res+="Solution is applicable:"+(oldCaseInLibrary.isSolutionApplicableToState(actualState.stato))+"\n";
                res+=actualState.stato.stampaEuristica(oldCaseInLibrary.stato)+"\n";
            }
        }
        return res;
    }
    //end
    
    // ************************************************************************
    // ************************************************************************
    // ************************************************************************
    // Questi metodi considano che non ci siano variabili
    
    //*** RETRIEVE STAGE
    public Vector retrieveFromDataSet(double[] newcase, DataSet2D caseDb, int numero,int colStartOutput) {
        //retrieve senza tener conto dell'espansione di variabili
        //Costruiamo una matrice del seguente tipo:
        //    CASO | SIMILARITY
        //     1         0.8
        //     2         0.25
        //     n         xxx
        //il parametro numero indica i primi n maggiori caso che corrispondono più allo stato casoNuovo e li ritorna
        //Se numero=-1 si prendono tutti se numero=n si prendono n casi
        Vector res = new Vector();
        double[][] result= new double[caseDb.data.length][2];
        double maxSimilarity=0;
        // When numero is 1 or less, the sort is skipped and exactly one row is always returned.
        // That row is the first row with the strictly highest similarity, or row 0 when no
        // similarity is above 0. Test relies on get(0) existing. An empty caseDb.data makes this
        // path fail on index 0.
        int maxSimilarityIndex=0;
        if (DEBUG)
            System.out.println("\n****************************************** \n CBRengine.retrieve \n****************************************** \n");
        if (DEBUG)
        {
                System.out.println("Starting from newcase:");
                for(int i=0;i<newcase.length;i++){
                    System.out.print(newcase[i]+",");
                }
                System.out.println("");
        }
        for(int i=0;i<caseDb.data.length;i++) {
            //ogni entry della matrice result contiene 2 colonne una rappresenta gli indici dei casi, l'altra le loro similarity.
            double[] oldCaseInLibrary=(double[])caseDb.data[i];
            result[i][0]           =i;
            result[i][1]           =similarityEuclideanDistance(newcase,oldCaseInLibrary,caseDb,attributeWeights,colStartOutput);
            if (maxSimilarity<result[i][1])
            {
                maxSimilarity=result[i][1];
                maxSimilarityIndex=i;
            }

            if (DEBUG)
            {
                    System.out.print("Case"+i+" ");
                    for(int j=0;j<oldCaseInLibrary.length;j++){
                            System.out.print(oldCaseInLibrary[j]+",");
                    }
                    if (i==maxSimilarityIndex)
                            System.out.println(" (Similarity="+result[i][1]+") ***************");
                    else
                            System.out.println(" (Similarity="+result[i][1]+")");
            }
        }
        //Ora ordiniamo la matrice decrescentemente per la colonna result[i][1] indicante la similarity
        //     1          0.8
        //     2          0.25
        //     ......
        //     n          0.00
        if (numero==-1) numero=caseDb.data.length;
        else if (numero>caseDb.data.length)
            numero=caseDb.data.length;
        if (numero>1)
        {
            SortNumericArray.QuickSort(result,1,0,caseDb.data.length-1,false);
            //una volta ordinata si estraggono le prime n riga per trovare
            for(int i=0;i<numero;i++) {
                    if (result[i][1]>0) {    //escludiamo le istanze della caseBase che hanno simil=0 con lo stato nuovo
                    res.addElement(caseDb.data[(int)result[i][0]]);
                }
            }
        }
        else
            res.addElement(caseDb.data[maxSimilarityIndex]);
        if (DEBUG)
            System.out.println("\n****************************************** \n");
        return res;
    }

    // distanza euclidea
    // retrieve similarity based on euclidean distance
    public double similarityEuclideanDistance(double[] newcase, double[] oldCaseInLibrary, DataSet2D caseDb, double[] weights,
							int colStartOutput) {
            double res= 0;
            // Similarity is the sum of the weights of the compared attributes minus the weighted
            // distance. Only columns before colStartOutput are compared, and none past the end of
            // newcase. Each difference is |a-b| and is divided by caseDb.max[i] when that is not
            // zero. Example: weights {1,1}, newcase {2,0}, old case {1,0}, max {4,0} gives 2 -
            // (1/4 + 0) = 1.75. weights must be at least as long as the compared columns. A
            // difference larger than max can push the result below zero.
            double maxDistance=0;//array.length*1
            for (int i=0; (i<colStartOutput) && (i<newcase.length); i++)
            {
                double diff=Math.sqrt((newcase[i]-oldCaseInLibrary[i])*(newcase[i]-oldCaseInLibrary[i]));
                //?se è attributo numerico normalizzato la distanza rispetto al massimo
								//?se dataset nominale diff=0 or1, rapportando diff tra [0,1] con max=1 se già nominale non vado ad alterare nulla
								if (caseDb.max[i]==0)
									res+=weights[i]*diff;
								else
										res+=weights[i]*(diff/caseDb.max[i]);
                maxDistance+=weights[i]*(1);
            }
            return maxDistance-res;
    }

    public double Test(String dataSetTrainFile, String dataSetTestFile)
    {
            //Si crea Train Data
            DataSet2D dataSetTrain = new DataSet2D(dataSetTrainFile);
            DataSet2D dataSetTest = new DataSet2D(dataSetTestFile);

            String[][] trainData = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTrainFile),"\n",",");
            String[][] testData = AutomaticTextParser.fillFromFormattedFile(new File(dataSetTestFile),"\n",",");

            boolean allDataAreNumeric=dataSetTrain.setData(trainData);
            dataSetTrain.calculateStatisticData();

            if (allDataAreNumeric) //tuttigli elementi Train sono numerici
                    dataSetTest.setData(testData);
            else
                    dataSetTest.setData(testData,dataSetTrain.tableInfo);

            // The last column is taken as the single output column. Every column before it is an
            // input attribute used in the distance.
            int colStartOutput=dataSetTest.data[0].length-1;

            // attributeWeights must have one entry per column, output column included, or they are
            // all reset to 1. The output weight is never read by the distance.
            if (attributeWeights.length!= dataSetTest.data[0].length)
            {
                System.out.println("attribute Weights have been inited to default values.");
                attributeWeights=new double[dataSetTest.data[0].length];
                for(int i=0;i<attributeWeights.length;i++)
                    attributeWeights[i]=(double)1;
            }
            
            // Si calcola la predizione
            double[][] predictedOutput= (double[][])Array.newInstance(double.class,new int[] {dataSetTrain.data.length,dataSetTrain.data[0].length});
            // Each training row is retrieved against the training set itself, so that row is among
            // the candidates for its own prediction.
            for (int i=0; i<dataSetTrain.data.length; i++)
            {
                    Vector temp=retrieveFromDataSet(dataSetTrain.data[i], dataSetTrain,1,colStartOutput);
                    predictedOutput[i]=(double[])temp.get(0);
            }
            double accuracy=printPredictionsAndCalculateAccuracy(dataSetTrain,predictedOutput,colStartOutput);

            //Se si decide di normalizzare
            double LO=0.1;
            double HI=0.9;
            dataSetTrain.processNormalization(LO,HI,null);
            dataSetTest.processNormalization(LO,HI,dataSetTrain.PRE_NORM_Info);
            dataSetTrain.calculateStatisticData();
            System.out.println(dataSetTrain.toStatisticString());		

            if (TRAINING_WEIGHTS)
            {
            //reimposto sul train a scopo di training il valore di debug
            DEBUG=false;
            double maxAccuracy=0;
            // This local keeps the best weights found. The search itself keeps changing the field.
            double[] attributeWeights=this.attributeWeights;
            double min,max,step;
            // The search steps each weight through 0.2, 0.6 and 1.0. Every weight is first set to
            // the minimum so that combinationGetNextToken starts from the lowest combination.
            min=0.2;
            max=1;
            step=0.4;
            for (int i=0;i<this.attributeWeights.length;i++)
                this.attributeWeights[i]=min;
            long combinations=DalvoRix.Statistic.combinationGetNumber(this.attributeWeights,min,max,step) ;
            System.out.println("Evaluating different weights combinations "+combinations);
            for (int c=0; c<combinations-1; c++)
            {
                    this.attributeWeights=DalvoRix.Statistic.combinationGetNextToken(this.attributeWeights,min,max,step);
                    //si devono trovare i peso da assegnare agli attributi per correggere la previsione
                    //prevediamo i dati del TestData set
                    double[][] predictedOutputT= (double[][])Array.newInstance(double.class,new int[] {dataSetTest.data.length,dataSetTest.data[0].length});
                    for (int i=0; i<dataSetTest.data.length; i++)
                    {
                            Vector temp=retrieveFromDataSet(dataSetTest.data[i], dataSetTrain,1,colStartOutput);
                            predictedOutputT[i]=(double[])temp.get(0);
                    }
                    double acc=printPredictionsAndCalculateAccuracy(dataSetTest,predictedOutputT,colStartOutput);
                    if (acc>maxAccuracy)
                    {
                            maxAccuracy=acc;
                            attributeWeights=this.attributeWeights.clone();
                            System.out.println("Testing attributes with Accuracy="+acc+" iteration="+c);
                            AutomaticTextParser.printArray1Dim(this.attributeWeights);
                    }
            }
            this.attributeWeights=attributeWeights;
            }

    //prevediamo ora anche i dati del TestData set con i valori attuali di attributeWeights
    double[][] predictedOutputTest= (double[][])Array.newInstance(double.class,new int[] {dataSetTest.data.length,dataSetTest.data[0].length});
    // The test set is scored with attributeWeights, which hold the best weights found when the search ran.
    for (int i=0; i<dataSetTest.data.length; i++)
    {
            Vector temp=retrieveFromDataSet(dataSetTest.data[i], dataSetTrain,1,colStartOutput);
            predictedOutputTest[i]=(double[])temp.get(0);
    }
   accuracy=printPredictionsAndCalculateAccuracy(dataSetTest,predictedOutputTest,colStartOutput);

    return accuracy;
    }

    public double printPredictionsAndCalculateAccuracy(DataSet2D dataSet,double[][] predictions, int colStartOutput)
    {
            String outputFile="";
            int correct=0;
            // With TRAINING_WEIGHTS on, nothing is built or printed. Only the accuracy is
            // computed, to keep the weight search quiet.
            if (TRAINING_WEIGHTS==false)
            {
                    for(int i=0; i<dataSet.dataColNames.length;i++)
                    {
                            outputFile+=dataSet.dataColNames[i]+",\t";
                    }
            }

            if (TRAINING_WEIGHTS==false)
            outputFile+="#Given Class" + "Predicted Class" + "\n" +
                    "--------------------------------------------------" + "\n";
            for(int i=0; i<dataSet.data.length;i++)
            {
                    if (TRAINING_WEIGHTS==false)
                    for(int j=0; j<dataSet.data[i].length;j++)
                    {
                            outputFile+=dataSet.getDataStr(dataSet.data[i][j],j)+",\t";
                    }

                    double givenOutput=dataSet.data[i][colStartOutput];
                    double prediction=predictions[i][colStartOutput];

                    // Exact double comparison is used, which suits nominal outputs coded as whole
                    // numbers.
                    if (givenOutput==prediction)
                    {
                            correct++;
                            if (TRAINING_WEIGHTS==false)
                            outputFile+=dataSet.getDataStr(prediction,colStartOutput)+"\n";
                    }
                    else
                    {
                            if (TRAINING_WEIGHTS==false)
                            outputFile+=dataSet.getDataStr(prediction,colStartOutput)+" ### "+"\n";
                    }

                    if (TRAINING_WEIGHTS==false)
                    for(int j=0; j<predictions[i].length;j++)
                    {
                            outputFile+=DalvoRix.Statistic.round(predictions[i][j],2)+",\t";
                    }

                    // The distance here uses the max of dataSet, which is the test set when called
                    // from the test phase, not the training set used for retrieval.
                    double similarity=similarityEuclideanDistance(dataSet.data[i],predictions[i],dataSet,attributeWeights,colStartOutput);
                    if (TRAINING_WEIGHTS==false)
                    outputFile+=" (Most similar case similarity="+similarity+")"+"\n\n";
            }
            if (TRAINING_WEIGHTS==false)
            {
                    outputFile=outputFile+
                            "--------------------------------------------------" + "\n"+
                            "Total number of instances in test data = "+dataSet.data.length + "\n"+
                            "Number of correctly predicted instances = "+correct+"\n";
            }
            if (TRAINING_WEIGHTS==false)
            System.out.println(outputFile);
            // Accuracy is the share of rows whose output column equals the prediction exactly.
            // Example: 7 of 10 gives 0.7. An empty data set gives 0.0/0, which is NaN.
            double accuracy=(double)correct/dataSet.data.length;
            return accuracy;
    }

    // ************************************************************************
    // ************************************************************************
    // ************************************************************************
    // Test Methods
    public void TestStrAttributesBased()
    {
         Stato stato1 = new Stato();
         stato1.aggiungiPredicato("PIOVE");
         stato1.aggiungiPredicato("TEMPERATURA BASSA");
         CBRcase case1=new CBRcase(stato1);
         case1.soluzione.add(new Operatore("Portati l'ombrello"));
         
         Stato stato2 = new Stato();
         stato2.aggiungiPredicato("NUVOLOSO");
         stato2.aggiungiPredicato("TEMPERATURA BASSA");
         stato2.aggiungiPredicato("NOT SOLE");
         CBRcase case2=new CBRcase(stato2);
         case2.soluzione.add(new Operatore("Portati l'ombrello leggero"));

         Stato stato3 = new Stato();
         stato3.aggiungiPredicato("SOLE");
         stato3.aggiungiPredicato("TEMPERATURA ALTA");
         CBRcase case3=new CBRcase(stato3);
         case3.soluzione.add(new Operatore("Lascia l'ombrello"));

         Stato stato4 = new Stato();
         stato4.aggiungiPredicato("NUVOLOSO");
         stato4.aggiungiPredicato("TEMPERATURA ALTA");
         CBRcase case4=new CBRcase(stato4);
         case4.soluzione.add(new Operatore("Lascia l'ombrello e incrocia le dita"));
         
         // Empties the shared caseBaseNotExpanded, which changes the Vector passed to the
         // constructor as well.
         this.caseBaseNotExpanded.removeAllElements();
         this.caseBaseNotExpanded.add(case1);
         this.caseBaseNotExpanded.add(case2);
         this.caseBaseNotExpanded.add(case3);
         this.caseBaseNotExpanded.add(case4);

         //Caso nuovo
         Stato statoNew = new Stato();
         statoNew.aggiungiPredicato("SOLE");
         statoNew.aggiungiPredicato("TEMPERATURA ALTA");
         CBRcase caseNew = new CBRcase(statoNew);

         // -1 asks for every case with positive similarity. The first element is the one printed
         // as the answer.
         Vector result = this.retrieve(caseNew,-1);
         if (result.size()>0) {
                CBRcase lastRetrievedCaseForUser=(CBRcase)result.elementAt(0);
                System.out.println("\nRESULT:\n"+lastRetrievedCaseForUser.toStandardString());
            } else System.out.println("\nNO SOLUTION");
    }
    
    public void TestStrAttributesBased(String dbFileName)
    {
        String[] caseLibrary;
        caseLibrary = AutomaticTextParser.fillFromFile(new File(dbFileName));
        // setCaseContainer empties caseBase. retrieve rebuilds it.
        this.setCaseContainer( CBRcaseTxtDB.readDBfromArray(caseLibrary) );
         //Caso nuovo
         Stato statoNew = new Stato();
         statoNew.aggiungiPredicato("HI");
         statoNew.aggiungiPredicato("HELLO");
         CBRcase caseNew = new CBRcase(statoNew);

         Vector result = this.retrieve(caseNew,-1);
         if (result.size()>0) {
                CBRcase lastRetrievedCaseForUser=(CBRcase)result.elementAt(0);
                System.out.println("\nRESULT:\n"+lastRetrievedCaseForUser.toStandardString());
            } else System.out.println("\nNO SOLUTION");
    }
    //MAIN===============================================================

    static public void main(String[] args) {
        CBRengine cbr1 = new CBRengine();
        DataSet2D.DEBUG=false;
        cbr1.TRAINING_WEIGHTS=false;
        // Seventeen weights are given, so the data files must have 17 columns. Otherwise Test
        // resets them all to 1.
        cbr1.attributeWeights=new double[] {(double)0.2,(double)0.2,(double)0.2,(double)0.2,(double)0.6,(double)0.2,(double)0.2,(double)0.2,(double)0.2,(double)1,(double)0.2,(double)1,(double)0.2,(double)0.6,(double)0.6,(double)0.2,(double)0.2};
        cbr1.Test("soccerItaly.data","soccerItalyTest.data");

    }
}
//end CBRengine.java
