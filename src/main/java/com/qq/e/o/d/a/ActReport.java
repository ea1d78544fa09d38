package com.qq.e.o.d.a;

/**
 * The ad service's answer to a report; nothing in it is read.
 */
public class ActReport {
}
