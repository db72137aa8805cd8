/*
 * Holds a package-private static main that prints one fixed line to standard output.
 */
package com.raldavex.leadsmall.utilities;

public class TestingCode {

    static void main(String[] args) {

        System.out.println("Hello World");

    }

}
