/*
 * Pairs a country code with a mobile number, both kept as strings.
 */
package com.melrario.authenticator.model

data class PhoneNumber(
    val countryCode: String,
    val mobileNumber: String,
)
