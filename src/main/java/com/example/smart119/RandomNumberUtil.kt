/*
 * Keeps a descending list of random numbers ending in 0 plus a cursor: setRandDescending fills it
 * and resets the cursor, num_increase advances it, getCurrentNumber reads it.
 */
package com.example.smart119

import kotlin.random.Random

object RandomNumberUtil {

    private var _num_counter = 0
    private var _num_count_max = 5
    private var _num_count_min = 0

    private var randNumList: List<Int> = mutableListOf()

    /**
     * Returns false once the cursor equals count; with count 5, the fifth call moves the cursor to
     * 5 and returns false.
     */
    fun num_increase(): Boolean {
        _num_counter++
        if ( _num_counter == _num_count_max )
            return false
        else
            return true
    }

    fun setRandDescending(min: Int, max: Int, count: Int) {


        _num_count_min = min
        _num_count_max = count
        // Reading starts at index 0, the highest value.
        _num_counter = 0

        require(max >= min) { "max should be greater than or equal to min" }
        require(count > 0) { "count should be greater than 0" }

        // 내림차순 난수 생성 후 리스트 저장 (마지막 값은 0)
        randNumList = List(count - 1) { Random.nextInt(min, max + 1) }
            .plus(0)
            .sortedDescending()
    }

    /**
     * Throws if called before setRandDescending or after num_increase has returned false.
     */
    fun getCurrentNumber() : Int {
        val currentNumber = randNumList[_num_counter]
        return currentNumber
    }
}
