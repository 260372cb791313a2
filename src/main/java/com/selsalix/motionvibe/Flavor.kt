/*
 * Holds the known flavor names and the current flavor, which starts as the build's and can be
 * reassigned.
 */
package com.selsalix.motionvibe

object Flavor {
    val johnreed = "johnreed"
    val copperminefitness = "copperminefitness"
    val fitnessformula = "fitnessformula"
    val mayfair = "mayfair"
    val ymcaacrc = "ymcaacrc"
    val goldsmd = "goldsmd"
    val healthsport = "healthsport"

    var flavor = BuildConfig.FLAVOR
}
