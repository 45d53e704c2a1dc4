package unnamed;

/**
 * Conversions of script values: numbers come as Long (integral) or Double, text as String.
 */
public final class Numbers
{
    /**
     * A Long as itself, a Double cut toward zero, a String holding a decimal or 0x hex number as
     * that number; anything else, nil included, gives null.
     */
    public static Long toLong(Object value)
    {
        if (value instanceof Long)
            return (Long)value;
        if (value instanceof Double)
            return new Long((long)((Double)value).doubleValue());
        if (value instanceof String)
        {
            String text = ((String)value).trim();
            try
            {
                if (text.startsWith("0x") || text.startsWith("0X"))
                    return new Long(Long.parseLong(text.substring(2), 16));
                return new Long((long)Double.parseDouble(text));
            } catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * A String as itself and a number in decimal; anything else, nil included, gives null.
     */
    public static String toStr(Object value)
    {
        if (value instanceof String || value instanceof Long || value instanceof Double)
            return value.toString();
        return null;
    }
}
