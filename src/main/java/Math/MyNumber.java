/*
 * Abstract number held as text in value. Subclasses supply the arithmetic, each operation taking
 * the other operand and returning a MyNumber, and toString must give the text form.
 */
package Math;

public abstract class MyNumber {
        protected String value;

        public MyNumber(String value) {
                this.value = value;
        }

        public abstract MyNumber add(MyNumber number);
        public abstract MyNumber sub(MyNumber number);
        public abstract MyNumber mul(MyNumber number);
        public abstract MyNumber div(MyNumber number);
        public abstract MyNumber power(MyNumber number);
        public abstract MyNumber sqrt(MyNumber number);
        public abstract MyNumber fact();
        @Override
        public abstract String toString();
}
