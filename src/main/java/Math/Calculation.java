/*
 * Evaluates a parsed expression tree recursively into a MyNumber in the given number base. Leaves
 * become Operations values. Inner nodes evaluate both children first and then apply the operator
 * named by the node, so each operator's null checks decide which child may be absent. Sx is the
 * exception: its right child is a comma chain whose members are evaluated one by one and handed as
 * strings to the standard deviation routine.
 */
package Math;

import Math.Operations.Operations;

import Parser.Node;

import java.util.ArrayList;
import java.util.List;

public class Calculation {

    private static Operations Ones(String value, NumberBase numberBase)  {
        return new Operations(value, numberBase);
    }

    /**
     * Walks a chain of "," nodes left before right, so the arguments keep their written order. Any
     * other node is evaluated as one argument and its string form is appended. A null node adds
     * nothing.
     */
    private static void collectArguments(Node node, List<String> args, NumberBase nbase){
        if(node == null) return;

        if(",".equals(node.value)){
                collectArguments(node.left, args, nbase);
                collectArguments(node.right, args, nbase);

        }
        else{
            MyNumber value = evaluate(node, nbase);
            args.add(value.toString());
        }
    }

    
    /**
     * Returns null only for a null node, which is how a missing operand reaches the checks in the
     * switch.
     */
    public static MyNumber evaluate(Node node, NumberBase numberBase){
        if(node == null){return null;}
        if(node.isLeaf()){return new Operations(node.value, numberBase);}

        if(node.value.equals("Sx")){
            // The arguments are read as decimal and the result is a decimal root, as with sqrt.
            if(numberBase != NumberBase.DECIMAL){throw new UnsupportedOperationException("Operation Sx with binary or hexadecimal is not supported");}
            List<String> args = new ArrayList<>();
            collectArguments(node.right, args, numberBase);
            return Operations.sampleStandardDeviation(args);
        }

        MyNumber leftResult = evaluate(node.left, numberBase);
        MyNumber rightResult = evaluate(node.right, numberBase);

        switch (node.value) {
            case "+":
                if(rightResult == null){throw new IllegalArgumentException("Syntax Error with +");}
                // With no left operand this is a unary plus: the right value is multiplied by 1,
                // giving a new value in the same base.
                if(null != leftResult) {return leftResult.add(rightResult);}
                else {return rightResult.mul(Ones("1", numberBase));}
            case "-":
                if( rightResult == null){throw new IllegalArgumentException("Syntax Error with -");}
                // Unary minus: with no left operand, 5 becomes 5 * -1 = -5.
                if(null != leftResult) {return leftResult.sub(rightResult);}
                else {return rightResult.mul(Ones("-1", numberBase));}
            case "*":
                if (rightResult == null || leftResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                return leftResult.mul(rightResult);
            case "neg":
                if (rightResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                return rightResult.mul(Ones("-1", numberBase));
            case "/":
                if (rightResult == null || leftResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                return leftResult.div(rightResult);
            case "^":
                if (rightResult == null || leftResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                return leftResult.power(rightResult);
            case "!":
                if (rightResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                return rightResult.fact();
            case "sqrt":
                if (rightResult == null || leftResult == null) {throw new IllegalArgumentException("SYNTAX ERROR");}
                // The left child is the root degree and the right child the radicand, so sqrt(3,8)
                // gives 8.sqrt(3) = 2. The parser supplies 2 as the degree when only one argument
                // is written.
                return rightResult.sqrt(leftResult);
            default:
                throw new UnsupportedOperationException("Operation " + node.value + " not supported");
        }
    }

}
