package com.example.smart119

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject

class SpreadsheetAdapter(
    private var items: List<ListItem>,
    private val onButtonClick: (ListItem.Row, Int) -> Unit,  // 버튼 클릭 콜백 전달
    private val onRowClick: (ListItem.Row) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ROW = 1
    }

    // ViewType 결정
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ListItem.Header -> VIEW_TYPE_HEADER
            is ListItem.Row -> VIEW_TYPE_ROW
            else -> throw IllegalArgumentException("Unknown view type at position $position")
        }
    }

    // ViewHolder 생성
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.header_row, parent, false))
        } else {
            RowViewHolder(inflater.inflate(R.layout.data_row, parent, false), onButtonClick, onRowClick)
        }
    }

    // 헤더칼럼 갯수 저장
    // 선택된 병원의 위치를 계산할 때 사용 함
    private var _columnCount: Int = 0
    fun setColumnCount(count: Int){
        _columnCount = count
    }

    private var headerList: List<ListItem>? = null
    // View와 데이터 바인딩
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ListItem.Header -> (holder as HeaderViewHolder).bind(item)
            is ListItem.Row -> (holder as RowViewHolder).bind(item, position)
            else -> throw IllegalArgumentException("Unsupported item type at position $position")
        }
    }

    // 데이터 아이템 개수 반환
    override fun getItemCount(): Int = items.size

    // 헤더칼럼 전용 ViewHolder
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val columns = listOf<TextView>(
            itemView.findViewById(R.id.column1)
        )

        /**
         * The header holder has one TextView, so a Header with more than one column would index
         * past it.
         */
        fun bind(header: ListItem.Header) {
            header.columns.forEachIndexed { i, text ->
                columns[i].text = text
            }
        }
    }

    // 데이터로우 전용 ViewHolder
    class RowViewHolder(
        itemView: View,
        private val onButtonClick: (ListItem.Row, Int) -> Unit,
        private val onRowClick: (ListItem.Row) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val cells = listOf<TextView>(
            itemView.findViewById(R.id.cell1),
            itemView.findViewById(R.id.cell2),
            itemView.findViewById(R.id.cell3),
            itemView.findViewById(R.id.cell4),
            itemView.findViewById(R.id.cell5)
        )

        private val lContainer: LinearLayout = itemView.findViewById(R.id.cell6_container)
        private val lContButton: Button = itemView.findViewById(R.id.cell6_button)

        // 라이다 상태 컬러
        private val lLidarView: View = itemView.findViewById(R.id.cell4_lidar_color)

        fun bind(row: ListItem.Row, pos: Int) {
            // Only the first five values are shown; extra values are ignored and a shorter row
            // fills only as many cells as it has.
            row.values.take(cells.size).forEachIndexed { i, value ->
                cells[i].text = value
                // The fourth value is the lidar level, and its color string must parse with
                // Color.parseColor or binding throws.
                if(i == 3) {         // 라이다 인덱스
                    lLidarView.setBackgroundColor(Color.parseColor(API_Helper.lidar_levelState_Color(value)))
                }
            }

            // The listener captures the position at bind time, so it can go stale if items move
            // without a rebind.
            lContButton.setOnClickListener { onButtonClick(row, pos) }
            itemView.setOnClickListener { onRowClick(row) }
        }
    }

    private var selectedPosition: Int = -1
    // 선택한 아이템 포지션 저장
    fun setSelectedHospitalPos(selPos: Int) {
        selectedPosition = selPos
    }

    fun getSelectedHospital() : ListItem? {
        val listSize = items.size
        if(selectedPosition >= 0 && selectedPosition < listSize){
            return items[selectedPosition]
        }
        else return null
    }

    // 선택된 위치에서 헤더 칼럼 갯수(columnCount)만큼 빼서 반환 함 (최소 0)
    fun getSelectedPosition() : Int{
        // Converts an adapter position to a hospital index by removing the header count, e.g.
        // position 8 with 6 headers gives 2; no selection or a header yields 0.
        val selectedHospitalPosition = selectedPosition - _columnCount
        return if( selectedHospitalPosition < 0 ) 0 else selectedHospitalPosition
    }

    // 선택된 병원 데이터를 JsonObject로 반환 함.
    // 선택된 항목이 없으면 빈 JsonObject 반환
    fun getSelectedHospital_JSON() : JsonObject {

        var result = JsonObject()
        val listSize = items.size
        if(selectedPosition >= 0 && selectedPosition < listSize){
            // The cast fails if the selected position is a header, and a row with fewer than five
            // values throws on indexing.
            val obj = items[selectedPosition] as ListItem.Row
            result = JsonObject().apply {
                addProperty("name", obj.values[0].toString())
                addProperty("address", obj.values[1].toString())
                addProperty("tell", obj.values[2].toString())
                addProperty("lidar", obj.values[3].toString())
                addProperty("distance", obj.values[4].toString())
            }
        }
        return result
    }

    private fun default_list_headers()
    {
        // Each header is its own item, so the list always starts with six Header entries before
        // any Row.
        items = listOf(
            ListItem.Header(listOf("병원이름")),
            ListItem.Header(listOf("주소")),
            ListItem.Header(listOf("전화번호")),
            ListItem.Header(listOf("라이다 혼잡도")),
            ListItem.Header(listOf("거리")),
            ListItem.Header(listOf("병원별 이송 시작")),
        )
    }

    // 화면에 출력된 병원 리스트 인덱스 저장 (병원 ID -> 테이블 인덱스)
    // 현재 출력된 병원 리스트 데이터만 저장함.
    private var _IndexMap: MutableMap<String, Int> = mutableMapOf()

    //--------------------------------------------------------------------------------//
    //   3.병원 리스트 업데이트                                                           //
    //--------------------------------------------------------------------------------//
    // 테이블에 띄워질 병원들을 Row 구조체로 변환. 추가된 객체 인덱스 저장.
    @SuppressLint("NotifyDataSetChanged")
    fun hospitalListUpdate(searchResult: List<List<String>>, idList: List<String>) {

        // 기본 헤더 구조(병원이름, 주소 ...) 재설정 함
        default_list_headers()
        // 이전 결과의 인덱스 맵 초기화
        _IndexMap.clear()

        // Each Row is appended after the headers, so its table index is items.size - 1 right after
        // adding, e.g. the first result lands at index 6.
        searchResult.forEachIndexed { index, row ->
            items = items + ListItem.Row(row)


            // idList 크기를 확인한 후 병원 아이디와 테이블 인덱스를 인덱스 맵에 저장
            if(idList.size > index)
                _IndexMap[idList[index]] = items.size - 1
        }

        // 테이블(피벗테이블) 업데이트
        notifyDataSetChanged()
    }

    //--------------------------------------------------------------------------------//
    //   4.병원 ID로 현재 테이블에 띄워져 있으면 병원 데이터 전달                      //
    //--------------------------------------------------------------------------------//
    // - 인덱스 맵에 저장된 병원 ID를 통해서 병원 레코드 반환 함.
    // - 테이블에 없으면 null 반환
    fun getHospitalById(id: String): ListItem.Row? {
        val index = _IndexMap[id]
        // The stored index may not be a Row anymore, so both the range and the type are checked
        // before returning.
        return if (index != null && index in items.indices) {
            val item = items[index]
            if (item is ListItem.Row) item else null
        } else null
    }

    //--------------------------------------------------------------------------------//
    //   5.병원 리스트 초기화                                                           //
    //--------------------------------------------------------------------------------//
    @SuppressLint("NotifyDataSetChanged")
    fun clearHospitalList()   // 상태 초기화 및 리스트 깔끔하게 정리함.
    {
        // Six items means only the headers are present, so there is nothing to clear.
        val isEmptyList = items.size == 6
        if(isEmptyList)
            return

        if (selectedPosition != -1) {
            selectedPosition = -1
        }

        // 인덱스맵 초기화
        _IndexMap.clear()

        default_list_headers()
        notifyDataSetChanged()
    }
}
