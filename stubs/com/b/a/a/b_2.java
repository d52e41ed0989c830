/* Stand-in for the particle library's speed initialiser (short name b_2): a speed in px per ms along x and y. */
package com.b.a.a;

public class b_2 {
    public final float speedX, speedY;

    public b_2(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }
}
