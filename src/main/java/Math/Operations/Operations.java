/*
 * Implements MyNumber on a digit string plus a NumberBase. In DECIMAL the text is parsed as a
 * BigDecimal; in any other base it is parsed as a BigInteger in the radix from getBase(), so
 * non-decimal arithmetic is integer-only. Each operation parses its operands, computes, and either
 * wraps the result's text in a new Operations of the same base or throws, leaving the receiver
 * unchanged. Binary operations first require the other operand to be an Operations of the same
 * base. Decimal powers and roots share decimal_power, which is exact for a whole base and exponent
 * and goes through double otherwise.
 */
package Math.Operations;

import Math.MyNumber;
import Math.NumberBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

public class Operations extends MyNumber {

    /**
     * Both operands of a binary operation must share this value, and results carry it forward, so
     * a chain of operations stays in one base.
     */
    private final NumberBase base;

    public Operations(String value, NumberBase base) {
        super(value);
        this.base = base;
    }

    /**
     * Recursive n! for a non-negative integer: 5 gives 5*4*3*2*1*1 = 120, with one call per unit
     * of the value down to the 0 case.
     */
    private static BigInteger FactorialComputation(BigInteger value) {
        if (value.compareTo(BigInteger.ZERO) == 0) { return BigInteger.ONE;}
        return value.multiply(FactorialComputation(value.subtract(BigInteger.ONE)));
    }

    /**
     * An exponent of 0 gives 1. Both callers pass only exponents of 0 or more.
     */
    private static BigInteger simple_power(BigInteger base, BigInteger exponent) {
        BigInteger result = BigInteger.ONE;
        // Multiplies by base once per unit of the exponent, so 3^4 takes four multiplications: 1,
        // 3, 9, 27, 81.
        for (BigInteger i = BigInteger.ZERO; i.compareTo(exponent) < 0; i = i.add(BigInteger.ONE)) { result = result.multiply(base); }
        return result;
    }

    /**
     * Rejects 0 to a zero or negative power, 0^0 included, and a negative base with a fractional
     * exponent. When both values are whole, the power is computed exactly in BigInteger; otherwise
     * it uses exp(exponent * ln base) in double, so those results have double precision only.
     */
    private static BigDecimal decimal_power(BigDecimal base, BigDecimal exponent) {
        if (base.compareTo(BigDecimal.ZERO) == 0 && exponent.compareTo(BigDecimal.ZERO) <= 0) {throw new IllegalArgumentException("0 to power of number smaller then zero is not defined");}
        if (base.compareTo(BigDecimal.ZERO) < 0 && exponent.stripTrailingZeros().scale() > 0) { throw new IllegalArgumentException("Result is not real number"); }
        if (base.stripTrailingZeros().scale() <= 0 && exponent.stripTrailingZeros().scale() <= 0) {
            // negative integer exponent: 1 / base^|exponent|
            if (exponent.signum() < 0) {
                BigInteger denominator = simple_power(base.toBigInteger(), exponent.negate().toBigInteger());
                // 2^-3 gives 1 / 8 = 0.125, kept to 20 decimal places before the caller rounds it.
                return BigDecimal.ONE.divide(new BigDecimal(denominator), 20, RoundingMode.HALF_UP);
            }
            BigInteger result = simple_power(base.toBigInteger(), exponent.toBigInteger());
            return new BigDecimal(result);
        }
        // These bounds apply only to the double path; the whole-number powers above are not
        // limited here.
        if (base.abs().compareTo(new BigDecimal("1000000000000000")) > 0 || exponent.abs().compareTo(new BigDecimal("100")) > 0) {throw new ArithmeticException("Number too large");}
        double baseDouble = base.doubleValue();
        double exponentDouble = exponent.doubleValue();
        double result = Math.exp(exponentDouble * Math.log(baseDouble));
        return BigDecimal.valueOf(result);
    }

    /**
     * Parses the text in the radix returned by base.getBase(); if that is 16, "ff" gives 255.
     */
    private BigInteger toBigInt() {return new BigInteger(value, base.getBase());}
    /**
     * Ignores the base, so it only gives meaningful values on the DECIMAL paths that call it.
     */
    private BigDecimal toBigDecimal() {return (new BigDecimal(value));}

    /**
     * Makes the casts in the binary operations hold: the operand must be an Operations with the
     * same base, or an IllegalArgumentException is thrown.
     */
    private void checkNumber(MyNumber number) {
        if(number instanceof Operations other) {
            if(base != other.base) throw new IllegalArgumentException("Different number bases");
            }
        else {throw new IllegalArgumentException("Wrong number type");}
    }

    /**
     * Always works in DECIMAL and computes sqrt((Σx² − (Σx)²/n) / (n − 1)). For 2,4,4,4,5,5,7,9:
     * Σx = 40, Σx² = 232, 40²/8 = 200, and 32/7 = 4.5714285714 after the 10-place division, so the
     * square root is about 2.138.
     */
    public static MyNumber sampleStandardDeviation(List<String> values){
        if(values == null || values.size() < 2){throw new IllegalArgumentException("Pro výpočet směrodatné odchylky jsou potřeba alespoň 2 čísla");}
        NumberBase base = NumberBase.DECIMAL;
        Operations sum = new Operations("0", base );
        Operations sumSquares = new Operations("0", base);
        for(String value: values) {
            Operations x = new Operations(value, base);
            sum = (Operations) sum.add(x);
            sumSquares = (Operations) sumSquares.add(x.mul(x));
        }
        Operations n = new Operations(String.valueOf(values.size()), base);
        Operations nMinusOne = new Operations(String.valueOf(values.size() - 1), base);

        Operations sumSquared = (Operations) sum.mul(sum);
        Operations sumSquaredDivN = (Operations) sumSquared.div(n);
        Operations numerator = (Operations) sumSquares.sub(sumSquaredDivN);
        Operations variance = (Operations) numerator.div(nMinusOne);
        return variance.sqrt(new Operations("2", base));

    }

    @Override
    public MyNumber add(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if(base == NumberBase.DECIMAL){
                BigDecimal result = toBigDecimal().add(operand.toBigDecimal());
                // Stripping trailing zeros turns 1.50 + 1.50 into 3, and toPlainString prints a
                // stripped 1E+2 as "100" rather than in exponent notation.
                result = result.stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                BigInteger result = toBigInt().add(operand.toBigInt());
                return new Operations(result.toString(base.getBase()), base);
            }
    }

    @Override
    public MyNumber sub(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if(base == NumberBase.DECIMAL){
                BigDecimal result = toBigDecimal().subtract(operand.toBigDecimal());
                result = result.stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                BigInteger result = toBigInt().subtract(operand.toBigInt());
                return new Operations(result.toString(base.getBase()), base);
            }
    }

    @Override
    public MyNumber mul(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if(base == NumberBase.DECIMAL){
                BigDecimal result = toBigDecimal().multiply(operand.toBigDecimal());
                result = result.stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                BigInteger result = toBigInt().multiply(operand.toBigInt());
                return new Operations(result.toString(base.getBase()), base);
            }
    }

    @Override
    public MyNumber div(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if (base == NumberBase.DECIMAL) {
                if (operand.toBigDecimal().compareTo(BigDecimal.ZERO) == 0) { throw new IllegalArgumentException("Division by zero");}
                // Decimal quotients are rounded half-up to 10 places: 1 / 3 gives 0.3333333333 and
                // 2 / 3 gives 0.6666666667.
                BigDecimal result = toBigDecimal().divide(operand.toBigDecimal(), 10, RoundingMode.HALF_UP);
                result = result.stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                toBigInt();
                if(operand.toBigInt().compareTo(BigInteger.ZERO) == 0) {throw new IllegalArgumentException("Division by zero"); }
                // Non-decimal division keeps only the integer quotient, truncated toward zero: 7 /
                // 2 gives 3.
                BigInteger result = toBigInt().divide(operand.toBigInt());
                return new Operations(result.toString(base.getBase()), base);
            }
    }

    @Override
    public MyNumber power(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if (base == NumberBase.DECIMAL) {
                BigDecimal result = decimal_power(toBigDecimal(),operand.toBigDecimal());
                // The result is rounded to 10 places, so a double-path result such as 2^0.5 ends
                // as 1.4142135624.
                result = result.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                // A negative exponent gives 1 / base^|exponent|, truncated toward zero as in div.
                BigInteger result = operand.toBigInt().signum() < 0 ? BigInteger.ONE.divide(simple_power(toBigInt(), operand.toBigInt().negate())) : simple_power(toBigInt(), operand.toBigInt());
                return new Operations(result.toString(base.getBase()), base);
            }
    }

    @Override
    public MyNumber sqrt(MyNumber number) {
        checkNumber(number);
        Operations operand = (Operations) number;
        if (base ==NumberBase.DECIMAL) {
                // The degree n becomes the exponent 1/n at 100 places. For a square root of 9 that
                // exponent is 0.5, which takes the double path and gives about 3, rounded here to
                // 3.
                BigDecimal result = decimal_power(toBigDecimal(), BigDecimal.ONE.divide(operand.toBigDecimal(), 100,  RoundingMode.HALF_UP) );
                result = result.setScale(10,  RoundingMode.HALF_UP).stripTrailingZeros();
                return new Operations(result.toPlainString(), base);
            }
        else {
                throw new UnsupportedOperationException("Operation sqrt with binary or hexadecimal is not supported");
            }
    }

    @Override
    public MyNumber fact() {
        if (base == NumberBase.DECIMAL) {
            BigDecimal number = toBigDecimal();

            // Accepts only whole, non-negative values: 5 and 5.0 pass, while 5.5 and -1 throw.
            if(number.compareTo(BigDecimal.ZERO) < 0 || number.stripTrailingZeros().scale() > 0) {throw new ArithmeticException("Factorial must be a natural number >= 0");}

            BigInteger result = FactorialComputation(number.toBigIntegerExact());
            return new Operations(result.toString(), base);
            }

        else {
            BigInteger number = toBigInt();
            if(number.compareTo(BigInteger.ZERO) < 0) {throw new ArithmeticException("Factorial must be a natural number >= 0");}
            BigInteger result = FactorialComputation(number);
            return new Operations(result.toString(base.getBase()), base);
        }

    }

    @Override
    public String toString(){
        return value;
    }

}
