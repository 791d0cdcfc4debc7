package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.List;

/** A list of numbers, kept in the order they were added. */
public class MultiTypeList {

  private final List<Integer> ints = new ArrayList<>();

  public void addInt(int value) {
    ints.add(value);
  }

  public int getInt(int index) {
    return ints.get(index);
  }

  public int size() {
    return ints.size();
  }

  public IteratorInt iteratorInt() {
    return new IteratorInt();
  }

  /** Walks the numbers of the list. */
  public class IteratorInt {

    private int next;

    public boolean hasNext() {
      return next < ints.size();
    }

    public int next() {
      return ints.get(next++);
    }
  }
}
