package com.ibm.ccd.element.interfaces;

/** A node of a spec being changed: its place among the nodes of its parent. */
public interface IMutableNode extends INode {

  /** Swaps the node with the one before it; nothing when it is the first. */
  void moveUp();

  /** Swaps the node with the one after it; nothing when it is the last. */
  void moveDown();

  /** Moves the node (and the nodes below it) just before the other one, under the other one's parent. */
  void moveBefore(IMutableNode other);
}
