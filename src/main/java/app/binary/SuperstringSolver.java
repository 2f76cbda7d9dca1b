/*
 * Builds a common superstring of a set of words, held as int arrays, by a greedy method. Words
 * that lie inside other words are dropped, the pairs with the largest overlap are merged, and this
 * repeats until no merge happens. The words that remain are then concatenated. sccDive leaves its
 * result in solutions, solutionsPtr and solutionLength, and the scc methods read those fields back
 * as char arrays, so each scc call rebuilds that state first. With a limit, the output is split
 * into buffers of at most limit elements.
 */
package app.binary;

public class SuperstringSolver {
  public int[][] data;
  /**
   * Buffers 0 through solutionsPtr hold the output. solutionLength counts limit for each earlier
   * buffer plus the fill of the last one, and is -1 before the first solve.
   */
  public int[][] solutions;
  public int solutionsPtr;
  public int solutionLength;

  private static final int UNLIMITED = -1;
  public static final int DEFAULT_DATA_LENGTH = 10;

  public char[] scc() {
    return scc(true);
  }

  public char[] scc(boolean smallest) {
    if (this.data.length == 0) {
      return new char[0];
    }
    sccDive(UNLIMITED);
    char[] superstring = new char[this.solutionLength];
    int[] solution = this.solutions[0];
    for (int i = this.solutionLength; --i >= 0;) {
      superstring[i] = (char) solution[i];
    }
    return superstring;
  }

  public char[][] scc(int limit) {
    return scc(true, limit);
  }

  public char[][] scc(boolean smallest, int limit) {
    if (this.data.length == 0) {
      return new char[0][0];
    }
    sccDive(limit);
    int solutionsPtr = this.solutionsPtr + 1;
    char[][] results = new char[solutionsPtr][];
    int solutionLength = this.solutionLength;
    // Only the last buffer may be partly filled. Subtracting solutionsPtr * limit leaves its fill:
    // with limit 4 and fills of 4 and 3, solutionLength is 7 and the last buffer gets 7 - 4 = 3.
    // Every earlier buffer is then copied with length limit.
    if (limit != UNLIMITED) {
      solutionLength -= this.solutionsPtr * limit;
    }
    for (int i = this.solutionsPtr; i >= 0; i--) {
      int[] solution = this.solutions[i];
      char[] superstring = new char[solutionLength];
      results[--solutionsPtr] = superstring;
      for (int k = solutionLength; --k >= 0;) {
        superstring[k] = (char) solution[k];
      }
      solutionLength = limit;
    }
    return results;
  }

  // Repeatedly merges the pairs of words with the largest overlap until no pair overlaps,
  // then concatenates the remaining words into solutions of at most limit elements.
  public void sccDive(int limit) {
    int[][] singles = new int[DEFAULT_DATA_LENGTH][];
    int singlesLength = 0;
    int[][] data = this.data;
    int length = data.length;
    boolean allWordsHaveBeenRemoved;
    do {
      allWordsHaveBeenRemoved = true;
      int maximum = 0;
      int maxLength = 0;
      int[][] pairs = null;
      int[] sizes = new int[length];
      boolean[] used = new boolean[length];
      // Each unordered pair is compared once. sizes[k] ends as word k's largest overlap with any
      // other word, as its own length if it lies inside another word, or as 0 if it overlaps none.
      for (int i = length; --i > 0;) {
        int[] a = data[i];
        int aLength = a.length;
        for (int j = i; --j >= 0;) {
          int[] b = data[j];
          int bLength = b.length;
          int result = allOverlap(a, b);
          if (result > 0) {
            // Word a lies inside b or equals it, so a is marked to be dropped and no further
            // partners are tried for it.
            if (result == aLength) {
              sizes[i] = result;
              break;
            } else if (result == bLength) {
              sizes[j] = result;
              continue;
            }
            if (result > sizes[i]) {
              sizes[i] = result;
            }
            if (result > sizes[j]) {
              sizes[j] = result;
            }
            // Pairs are kept only at the current maximum overlap and only between words not
            // already in a kept pair. A larger overlap discards everything gathered so far.
            if (used[i] || used[j] || result < maximum) {
              continue;
            }
            if (result > maximum) {
              pairs = new int[DEFAULT_DATA_LENGTH][2];
              maxLength = 0;
              maximum = result;
              used = new boolean[length];
            }
            used[i] = true;
            used[j] = true;
            try {
              pairs[maxLength][0] = i;
              pairs[maxLength][1] = j;
              maxLength++;
            } catch (ArrayIndexOutOfBoundsException e) {
              int l = pairs.length;
              System.arraycopy(pairs, 0, pairs = new int[l + DEFAULT_DATA_LENGTH][2], 0, l);
              pairs[maxLength][0] = i;
              pairs[maxLength][1] = j;
              maxLength++;
            }
          }
        }
      }
      // Each merge replaces two words with one, so at most length - maxLength words go on.
      int[][] next = new int[length - maxLength][];
      int nextLength = 0;
      for (int k = maxLength; --k >= 0;) {
        allWordsHaveBeenRemoved = false;
        int a = pairs[k][0];
        int b = pairs[k][1];
        next[nextLength++] = collapse(data[a], data[b]);
        // Setting the full lengths drops both merged words, in the same way as contained words.
        sizes[a] = data[a].length;
        sizes[b] = data[b].length;
      }
      // Words with no overlap are set aside in singles and are not compared again. Words that
      // overlap but were not merged are retried in the next round.
      for (int k = length; --k >= 0;) {
        if (sizes[k] == 0) {
          try {
            singles[singlesLength++] = data[k];
          } catch (ArrayIndexOutOfBoundsException e) {
            int l = singles.length;
            System.arraycopy(singles, 0, singles = new int[l + DEFAULT_DATA_LENGTH][], 0, l);
            singles[singlesLength - 1] = data[k];
          }
        } else if (sizes[k] != data[k].length) {
          next[nextLength++] = data[k];
        }
      }
      data = next;
      length = nextLength;
    } while (!allWordsHaveBeenRemoved);

    int totalLength = 0;
    for (int i = length; --i >= 0;) {
      totalLength += data[i].length;
    }
    for (int i = singlesLength; --i >= 0;) {
      totalLength += singles[i].length;
    }
    int solutionLength = totalLength;
    if (limit != UNLIMITED && solutionLength > limit) {
      solutionLength = limit;
    }
    this.solutions = new int[3][];
    this.solutionsPtr = 0;
    int[] solution = new int[solutionLength];
    this.solutions[this.solutionsPtr] = solution;
    // The remaining merged words fill the buffers first, and the singles continue at the returned
    // fill index.
    solutionLength = fillSolution(solutionLength, singles, singlesLength, fillSolution(solutionLength, data, length, 0));
    if (this.solutionsPtr == 0) {
      this.solutionLength = totalLength;
    } else {
      this.solutionLength = this.solutionsPtr * limit + solutionLength;
    }
  }

  private void addSolution(int[] solution) {
    try {
      // The three initial slots are doubled when full: the fourth solution sets solutionsPtr to 3
      // and allocates a six-slot array.
      this.solutions[++this.solutionsPtr] = solution;
    } catch (ArrayIndexOutOfBoundsException e) {
      System.arraycopy(this.solutions, 0, this.solutions = new int[2 * this.solutionsPtr][], 0, this.solutionsPtr);
      this.solutions[this.solutionsPtr] = solution;
    }
  }

  // Copies the words into the current solution, starting new solutions when it is full;
  // returns the fill index of the last solution. A word longer than solutionLength is refused.
  private int fillSolution(int solutionLength, int[][] toAdd, int toAddLength, int solutionTotalSize) {
    int toAddTotalSize = toAddLength;
    int solutionIndex = solutionTotalSize;
    // Each placed word is set to null in toAdd, so later passes skip it.
    int[] solution = this.solutions[this.solutionsPtr];
    do {
      for (int k = toAddLength; --k >= 0;) {
        if (toAdd[k] == null) {
          continue;
        }
        int length = toAdd[k].length;
        // Words are placed first-fit within one pass. A word that doesn't fit waits for a new
        // buffer.
        if (solutionIndex + length <= solutionLength) {
          System.arraycopy(toAdd[k], 0, solution, solutionIndex, length);
          solutionIndex += length;
          toAdd[k] = null;
          toAddTotalSize--;
        } else if (length > solutionLength) {
          throw new IllegalArgumentException("A word or merged word is longer than the limit " + solutionLength);
        }
        if (solutionIndex == solutionLength) {
          break;
        }
      }
      if (toAddTotalSize == 0) {
        break;
      }
      solution = new int[solutionLength];
      addSolution(solution);
      solutionIndex = 0;
    } while (toAddTotalSize != 0);
    return solutionIndex;
  }

  /**
   * Puts first the word whose suffix overlaps the other's prefix more, with b first on ties, and
   * writes the shared part once. For a = {1,2,3} and b = {3,4}, overlap(a,b) is 1 and overlap(b,a)
   * is 0. The result then has 3 + 2 - 1 = 4 elements: {1,2} from a, then all of b, giving
   * {1,2,3,4}.
   */
  public int[] collapse(int[] a, int[] b) {
    int intersection;
    int al;
    int[] big;
    int[] small;
    int aintersection = overlap(a, b);
    int bintersection = overlap(b, a);
    if (aintersection > bintersection) {
      intersection = aintersection;
      big = a;
      small = b;
    } else {
      intersection = bintersection;
      big = b;
      small = a;
    }
    int[] result = new int[al = big.length
            + small.length - intersection];
    System.arraycopy(big, 0, result, 0, big.length - intersection);
    System.arraycopy(small, 0, result, al - small.length, small.length);
    return result;
  }

  public SuperstringSolver(char[][] rawData) {
    this.data = checkData(rawData);
    this.solutionLength = -1;
  }

  /**
   * Stores each character as its int code and drops null or empty words while keeping the input
   * order. A null array gives no words.
   */
  public int[][] checkData(char[][] rawData) {
    if (rawData == null) {
      return new int[0][];
    }

    int length = rawData.length;
    int nullCount = length;
    while (--nullCount >= 0) {
      if (rawData[nullCount] == null || rawData[nullCount].length == 0) {
        length--;
      }
    }

    int[][] data = new int[length][];
    for (int i = rawData.length, k = data.length; --i >= 0;) {
      if (rawData[i] == null || rawData[i].length == 0) {
        continue;
      }
      char[] word = rawData[i];
      int wordLength = word.length;
      int[] iword = new int[wordLength];
      for (int q = iword.length; --q >= 0;) {
        iword[q] = word[q];
      }
      data[--k] = iword;
    }
    return data;
  }

  /**
   * Returns the length of the inner word when one word lies inside the other, otherwise the larger
   * overlap in either direction. For example, {1,2,3} and {2} gives 1.
   */
  public static int allOverlap(int[] a, int[] b) {
    if (isSubArray(a, b))
      return b.length;
    if (isSubArray(b, a))
      return a.length;
    int n = overlap(a, b);
    int m = overlap(b, a);
    return n >= m ? n : m;
  }

  // Length of the longest proper suffix of a that is also a prefix of b.
  public static int overlap(int[] a, int[] b) {
    int al = a.length;
    int bl = b.length;
    // Tries suffix lengths from al - 1 down to 1 and skips lengths longer than b. For a = {1,2,3}
    // and b = {2,3,4}, i = 2 compares b[0..1] with a[1..2], both {2,3}, so the result is 2.
    for (int i = al; --i >= 1;) {
      if (bl - i >= 0) {
        boolean intersection = true;
        for (int j = 0, k = al - i; j < i; j++) {
          if (b[j] != a[k]) {
            intersection = false;
            break;
          }
          k++;
        }
        if (intersection) {
          return i;
        }
      }
    }
    return 0;
  }

  /**
   * Tests whether smaller occurs contiguously inside bigger. Because smaller[0] is read, smaller
   * needs at least one element.
   */
  public static boolean isSubArray(int[] bigger, int[] smaller) {
    int smallerLength = smaller.length;
    int last = bigger.length - smallerLength;
    int firstSmallElement = smaller[0];
    for (int i = -1; ++i <= last;) {
      if (bigger[i] == firstSmallElement) {
        int j = smallerLength;
        int k = i + j;
        // Compares backwards from the last position of the candidate match. When j reaches -1,
        // every element has matched.
        while (--j >= 0) {
          if (bigger[--k] != smaller[j]) {
            break;
          }
        }
        if (j == -1) {
          return true;
        }
      }
    }
    return false;
  }
}
