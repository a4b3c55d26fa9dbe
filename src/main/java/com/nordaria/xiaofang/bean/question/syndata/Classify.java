/*
 * Declares no fields or methods, so it carries no data.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class Classify {
}
