package com.example.smart119

enum class ETAState {
    /**
     * Kept running while the signal has not been seen.
     */
    CONTINUE, // eta시그널 감지 안함
    END // eta시그널 감지함
}
