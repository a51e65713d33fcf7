/*
 * Turns an infix expression into a Node tree with a shunting-yard pass. Operands go straight onto
 * a node stack. Operators wait on an operator stack until precedence, a closing parenthesis or the
 * end of input pops them, and each pop builds one node from the top nodes. A function name also
 * pushes an argument count, which commas raise and the matching ")" consumes to build sqrt or Sx
 * with that many arguments. Exactly one node must remain at the end.
 */
package Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class InputParser {

    /**
     * A token starting with a letter is an operand unless it names a function, so hex digits such
     * as "ff" count as numbers. A leading '-' counts only when a digit follows it.
     */
    private static boolean isNumberOrHex(String token) {
        if(token == null || token.isEmpty()){return false;}
        char firstChar = token.charAt(0);
        if(Character.isDigit(firstChar)) return true;
        if(Character.isLetter(firstChar))return !Precedence.isMultipleOperandFunction(token) && !Precedence.isOneOperandFunction(token);
        if (token.length() > 1 && firstChar == '-' && Character.isDigit(token.charAt(1))){return true;}
        return false;
    }
    /**
     * '!' may only follow an operand, another '!' or ')', so 3!! and (2+1)! parse but !3 throws.
     */
    private static boolean canUseFact(String token) {
        if(token == null || token.isEmpty()){return false;}
        return isNumberOrHex(token) || token.equals("!") || token.equals(")");
    }
    /**
     * Pops the arguments back into written order and links them into a left-nested comma chain: a,
     * b, c becomes ((a , b) , c).
     */
    private static Node buildArgumentChain(Stack<Node> nodes, int actualArgs) {
        if (actualArgs <= 0 || nodes.size() < actualArgs) {throw new IllegalArgumentException("SYNTAX ERROR");}

        List<Node> args = new ArrayList<>();
        for(int i = 0; i< actualArgs; i++) {args.add(0, nodes.pop());}

        Node chain = args.get(0);
        for (int i = 1; i < args.size(); i++){
            Node commaNode = new Node(",");
            commaNode.left = chain;
            commaNode.right = args.get(i);
            chain = commaNode;
        }

        return chain;
    }

    public static Node infixToTree(String expression){

        Stack<String> operators = new Stack<>();
        Stack<Node> nodes = new Stack<>();
        Stack<Integer> argCount = new Stack<>();

        List<String> tokens = Tokenizer.tokenize(expression);
        String prevToken = null;

        for(String token: tokens){
            if (token.equals("!") && !canUseFact(prevToken)) {throw new IllegalArgumentException("Invalid token placement: " + token);}
            prevToken = token;
            if(isNumberOrHex(token)){nodes.push(new Node(token));continue;}

            if(Precedence.isMultipleOperandFunction(token)){
                operators.push(token);
                // Each function starts with one argument, and each comma inside its parentheses
                // adds one to the count on top.
                argCount.push(1);
                continue;
            }
            else if (token.equals("(")) { operators.push(token); continue;}

            else if( token.equals(",")){
                // A comma closes the current argument by applying every pending operator back to
                // the enclosing "(".
                while(!operators.isEmpty() && !operators.peek().equals("(")) {processOperator(operators.pop(), nodes, 0);}
                if(!argCount.isEmpty()){
                    argCount.push(argCount.pop()+ 1);
                }
                continue;
            }

            else if (token.equals(")")) {
                while (!operators.isEmpty() && !operators.peek().equals("(")) {processOperator(operators.pop(), nodes, 0);}
                if (operators.isEmpty()) {throw new IllegalArgumentException("Missing operator '('"); }
                operators.pop();
                // A function sits just below its "(", so closing that parenthesis builds the
                // function node; sqrt(3,8) reaches here with a count of 2.
                if (!operators.isEmpty() && Precedence.isMultipleOperandFunction(operators.peek())) {
                    String func = operators.pop();
                    int count = argCount.pop();
                    processOperator(func, nodes, count);
                }
                continue;
            }
            else {
                // Equal precedence is applied left to right, ^ included: 2^3^2 becomes (2^3)^2 =
                // 64. neg has no left operand, so it applies nothing: --3 is 3.
                while (!token.equals("neg") && !operators.isEmpty() && !operators.peek().equals("(") && Precedence.getPrecedence(operators.peek()) >= Precedence.getPrecedence(token)) {
                    processOperator(operators.pop(), nodes, 0);
                }
                operators.push(token);
            }
                }
        while (!operators.isEmpty()) {
            processOperator(operators.pop(), nodes, 0);
        }
        // Leftover nodes mean operands with no operator between them, as in (2)(3).
        if(nodes.size() > 1) {throw new IllegalArgumentException("SYNTAX ERROR ");}
        if (nodes.isEmpty()){throw new IllegalArgumentException("SYNTAX ERROR ");}
        return nodes.pop();
    }


    private static void processOperator(String op, Stack<Node> nodes, int actualArgs) {
        // Does nothing when no operand is available, so a dangling operator adds no node.
        if (nodes.isEmpty()) return;
        Node newNode = new Node(op);
        if (op.equals("sqrt")) {
            // One argument makes sqrt a square root by supplying 2 as the degree; with two
            // arguments, the first one is the degree.
            if (actualArgs == 1) {
                newNode.right = nodes.pop();
                newNode.left = new Node("2");
            } else {
                newNode.right = nodes.pop();
                newNode.left = nodes.pop();
            }
        }
        else if (op.equals("Sx"))
        {newNode.right = buildArgumentChain(nodes, actualArgs);}

        else if(Precedence.isMultipleOperandFunction(op) || Precedence.isOneOperandFunction(op))
        {newNode.right = nodes.pop();}

        else if (nodes.size() >= 2) {
            // Binary operators take the top two nodes, the later one on the right, so 8-3 gives
            // left 8 and right 3.
            newNode.right = nodes.pop();
            newNode.left = nodes.pop();
        } else {
            // With only one node available, an operator gets just a right child. evaluate treats
            // this as unary for + and - and rejects it for the others.
            newNode.right = nodes.pop();
        }
        nodes.push(newNode);
    }



}
