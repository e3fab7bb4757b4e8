/*
 * Holds four integers with plain accessors and prints them as a cross-shaped text layout.
 */
package com.dradario.model;

public class ResultData {
    private int first;
    private int second;
    private int third;
    private int fourth;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

    @Override
    public String toString() {
        // Prints the fourth value after a tab on the top line, then the first and second values
        // two tabs apart, then the third value after a tab on the last line.
        return "\n\t" + fourth + "\n\n" + first + '\t' + '\t' + second + "\n\n" + '\t' + third;
    }
}
