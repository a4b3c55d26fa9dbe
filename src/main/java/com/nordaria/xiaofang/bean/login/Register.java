/*
 * Has no fields; it serves as the type of RegisterRes's data field.
 */
package com.nordaria.xiaofang.bean.login;

public class Register {
}
