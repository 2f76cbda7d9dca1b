/*
 * Keeps a growable array of object references in insertion order. objectsPtr holds the index of
 * the last stored element, and -1 means the list is empty. Adding writes past that index and grows
 * the array when it overflows. Lookups compare by identity.
 */
package app.binary;

public class ObjectList {
  public Object[] objects;
  public int objectsPtr;

  public ObjectList() {
    this(10);
  }

  public ObjectList(int size) {
    this.objects = new Object[size];
    this.objectsPtr = -1;
  }
  /**
   * Only the pointer moves, so old references stay in the array until they are overwritten.
   */
  public void reset() {
    this.objectsPtr = -1;
  }
  public int add(Object object) {
    try {
      // On overflow objectsPtr already points one slot past the end, and the array is doubled from
      // that value. With 10 slots, the 11th add sets objectsPtr to 10, copies 10 elements into a
      // 20-slot array and stores the object at index 10.
      this.objects[++this.objectsPtr] = object;
    } catch (ArrayIndexOutOfBoundsException e) {
      System.arraycopy(this.objects, 0, this.objects = new Object[this.objectsPtr * 2], 0, this.objectsPtr);
      this.objects[this.objectsPtr] = object;
    }
    return this.objectsPtr;
  }
  public int addAll(Object[] objectList) {
    int length = objectList.length;
    for (int i = 0; i < length; i++)
      add(objectList[i]);
    return this.objectsPtr;
  }
  public int addAllOnce(Object[] objectList) {
    int length = objectList.length;
    for (int i = 0; i < length; i++)
      addOnce(objectList[i]);
    return this.objectsPtr;
  }
  public int add(ObjectList list) {
    Object[] objectList = list.objects;
    int length = list.nbObjects();
    for (int i = -1; ++i < length;)
      add(objectList[i]);
    return this.objectsPtr;
  }
  /**
   * Searches with == rather than equals, starting from the newest element. An object already
   * present returns its existing index instead of being added again.
   */
  public int addOnce(Object object) {
    for (int i = this.objectsPtr + 1; --i >= 0;) {
      if (this.objects[i] == object) {
        return i;
      }
    }
    return add(object);
  }
  public int nbObjects() {
    return this.objectsPtr + 1;
  }
  public void copyToArray(int start, Object[] array, int arrayStart, int length) {
    System.arraycopy(this.objects, start, array, arrayStart, length);
  }
  public void copyToArray(Object[] array, int start) {
    System.arraycopy(this.objects, 0, array, start, this.objectsPtr + 1);
  }
  public void copyToArray(Object[] array) {
    copyToArray(array, 0);
  }
  /**
   * The next add writes at index, and no bounds check is made here.
   */
  public void setNextIndex(int index) {
    this.objectsPtr = index - 1;
  }
  public boolean contains(Object object) {
    return getIndex(object) != -1;
  }
  public int getIndex(Object object) {
    Object[] objects = this.objects;
    for (int i = this.objectsPtr + 1; --i >= 0;) {
      if (objects[i] == object) {
        return i;
      }
    }
    return -1;
  }
}
