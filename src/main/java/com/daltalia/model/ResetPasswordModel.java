/*
 * Holds phone, valicode and two password entries for a password reset.
 */
package com.daltalia.model;

public class ResetPasswordModel {
	public String phone;
	public String valicode;
	public String passwdOne;
	public String passwdTwo;
}
