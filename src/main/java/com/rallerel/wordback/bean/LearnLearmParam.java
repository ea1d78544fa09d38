/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.rallerel.wordback.bean;

public class LearnLearmParam {
}
