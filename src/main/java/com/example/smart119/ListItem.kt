package com.example.smart119

// 리스트 아이템 구성시 사용
sealed class ListItem {
    /**
     * A header holds column titles; rows hold matching values.
     */
    data class Header(val columns: List<String>) : ListItem()
    data class Row(val values: List<String>) : ListItem()
}
