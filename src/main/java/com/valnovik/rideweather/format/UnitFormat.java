package com.valnovik.rideweather.format;

/**
 * Base for unit conversion. Values are kept in meters, or in m/s for speeds, and the displayed
 * value is meters × conversionFactor. Subclasses may override both conversions for scales that are
 * not linear.
 */
public class UnitFormat {
    /**
     * Kept per thread because MessageFormat is not synchronized. The "0.0" patterns always show
     * one decimal and "0" rounds to a whole number. Neither pattern groups digits, so 1234.56 m in
     * km prints "1.2 km".
     */
    static ThreadLocal<Formatter> valueWithUnitsFormat = new ThreadLocal<Formatter>() {
        protected Formatter initialValue() {
            return new Formatter("{0,number,0.0} {1}");
        }
    };
    static ThreadLocal<Formatter> valueWithoutUnitsFormat = new ThreadLocal<Formatter>() {
        protected Formatter initialValue() {
            return new Formatter("{0,number,0.0}");
        }
    };
    static ThreadLocal<Formatter> valueWithUnitsWithoutDecimalFormat = new ThreadLocal<Formatter>() {
        protected Formatter initialValue() {
            return new Formatter("{0,number,0} {1}");
        }
    };
    static ThreadLocal<Formatter> valueWithoutUnitsWithoutDecimalFormat = new ThreadLocal<Formatter>() {
        protected Formatter initialValue() {
            return new Formatter("{0,number,0}");
        }
    };
    private final String label;
    private final double conversionFactor;

    protected UnitFormat(String label, double conversionFactor) {
        this.label = label;
        this.conversionFactor = conversionFactor;
    }

    /**
     * The units label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The lossy representation of a value with units
     *
     * @param valueInMeters the value in meters
     */
    public String formatWithUnits(double valueInMeters) {
        return valueWithUnitsFormat.get().format(fromMeters(valueInMeters), getLabel());
    }

    /**
     * The lossy representation of a value without units
     *
     * @param valueInMeters the value in meters
     */
    public String formatWithoutUnits(double valueInMeters) {
        // The label is passed in, but this pattern has no {1}, so it never appears.
        return valueWithoutUnitsFormat.get().format(fromMeters(valueInMeters), getLabel());
    }

    /**
     * The lossy representation of a value with units, rounded to the nearest whole number
     *
     * @param valueInMeters the value in meters
     */
    public String formatWithUnitsWithoutDecimal(double valueInMeters) {
        return valueWithUnitsWithoutDecimalFormat.get().format(fromMeters(valueInMeters), getLabel());
    }

    public String formatWithoutUnitsWithoutDecimal(double valueInMeters) {
        // Like formatWithoutUnits, the label argument is ignored here.
        return valueWithoutUnitsWithoutDecimalFormat.get().format(fromMeters(valueInMeters), getLabel());
    }

    /**
     * fromMeters and toMeters must stay inverses, for example 10 ↔ 36 for km/h.
     */
    public double fromMeters(double valueInMeters) {
        return valueInMeters * conversionFactor;
    }

    public double toMeters(double value) {
        return value / conversionFactor;
    }
}
