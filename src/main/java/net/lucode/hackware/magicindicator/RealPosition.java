/*
 * Declares a single method that maps one int position to another.
 */
package net.lucode.hackware.magicindicator;

public interface RealPosition {

    int getRealPosition(int position);

}
