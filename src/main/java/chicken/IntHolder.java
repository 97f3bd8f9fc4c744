/*
 * Wraps one mutable int in an object whose public value field any holder can change.
 */
package chicken;

class IntHolder
{
    public IntHolder(int value)
    {
        this.value = value;
    }

    public int value;
}
