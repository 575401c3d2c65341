/*
 * Declares an empty singleton object with no members or state to share.
 */
package com.example.smart119.datas

object SampleLocation
