/*
 * Sorts numbers in place with a recursive quicksort that partitions around the middle element. One
 * overload reorders the rows of a two-dimensional array by the value in a chosen column, and the
 * other sorts a plain array. The ascending flag flips every comparison. main prints a small table
 * before and after sorting it by its first column.
 */
package DalvoRix.Alghoritms;

public class SortNumericArray {

	public static void QuickSort( double [][] arr , int column, int left, int right,boolean ascending) {
	      int i = left, j = right;
	      double [] tmp;
	      // The pivot is the value at the middle index; for the eight demo rows, left=0 and
	      // right=7 pick row 3 (key 3.0).
	      double pivot = arr[(left + right) / 2][column];
	    
	      while (i <= j) {
	    	  if (ascending){
		            while (arr[i][column] < pivot)
		                  i++;
		            while (arr[j][column] > pivot)
		                  j--;
	    	  }
	    	  else{
		            while (arr[i][column] > pivot)
		                  i++;
		            while (arr[j][column] < pivot)
		                  j--;
	    	  }
	            if (i <= j) {
	                  // Whole row references are swapped, so the other columns of a row travel
	                  // with its key.
	                  tmp = arr[i];
	                  arr[i] = arr[j];
	                  arr[j] = tmp;
	                  i++;
	                  j--;
	            }
	      }
	      // Everything left of i now belongs before the pivot value and i onward after it; each
	      // side is sorted recursively only when it holds at least two elements.
	      int index = i;
	      if ( left < index - 1 )
	         QuickSort(arr,column, left, index - 1 ,ascending);
	      if ( index < right )
	         QuickSort(arr, column, index, right,ascending );
	   }
	
	public static void QuickSort( double [] arr , int left, int right,boolean ascending) {
	      int i = left, j = right;
	      double tmp;
	      double pivot = arr[(left + right) / 2];
	    
	      while (i <= j) {
	    	  if (ascending){
		            while (arr[i] < pivot)
		                  i++;
		            while (arr[j] > pivot)
		                  j--;
	    	  }
	    	  else{
		            while (arr[i] > pivot)
		                  i++;
		            while (arr[j] < pivot)
		                  j--;
	    	  }
	            if (i <= j) {
	                  tmp = arr[i];
	                  arr[i] = arr[j];
	                  arr[j] = tmp;
	                  i++;
	                  j--;
	            }
	      }
	      int index = i;
	      if ( left < index - 1 )
	         QuickSort( arr, left, index - 1 ,ascending);
	      if ( index < right )
	         QuickSort( arr, index, right ,ascending);
	   }
	
	public static void main(String args[]) { 
	      double [][]toSort =   { { 00,03 }, { 1, 1}, { 2,07 }, {3,0},{ 00,03 }, { 1, 1}, { 2,07 }, {3,0} } ;
	      System.out.println("Before");
	      for (int i=0;i<toSort.length; i++){
	    	  System.out.println(toSort[i][0]+":"+toSort[i][1]);}
	      // Sorts by column 0, ascending, over the whole index range; right is length - 1, an
	      // inclusive index.
	      QuickSort( toSort,0,0, toSort.length - 1 ,true);
	      
	      System.out.println("After");
	      for (int i=0;i<toSort.length; i++){
	    	  System.out.println(toSort[i][0]+":"+toSort[i][1]);}
	   }
}
