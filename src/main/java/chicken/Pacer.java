/*
 * Holds one mutable speed value, which starts at 60.
 */
package chicken;

class Pacer{
    public int speed=60;
}
