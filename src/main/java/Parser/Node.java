package Parser;

/**
 * A node of the expression tree: an operator or function with its operands as children, or an
 * operand as a leaf.
 */
public class Node {
    public String value;
    public Node left;
    public Node right;

    public Node(String value) {
        this.value = value;
    }

    public boolean isLeaf() {
        return left == null && right == null;
    }
}
