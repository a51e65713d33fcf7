package Math;

/**
 * Number systems the calculator works in; getBase() is the radix.
 */
public enum NumberBase {
    BINARY(2),
    DECIMAL(10),
    HEX(16);

    private final int base;

    NumberBase(int base) {
        this.base = base;
    }

    public int getBase() {
        return base;
    }
}
