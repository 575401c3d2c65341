package com.example.smart119

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.smart119.views.AddressSearchFragment
import com.example.smart119.views.LocationSearchFragment

// 탭 레이아웃 설정
// 데이터 병원 리스트 검색 UI 부분
class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    // 각 탭의 프래그먼트 생성
    // position: 탭의 포지션(0부터 시작)
    override fun createFragment(position: Int): Fragment {
        // Tab 0 is address search and tab 1 is location search; any other position falls back to
        // address search, matching getItemCount of 2.
        return when (position) {
            1 -> {
                LocationSearchFragment() // 위치 검색 탭
            }
            0 -> {
                AddressSearchFragment()  // 주소 검색 탭
            }
            else -> AddressSearchFragment() // 기본값
        }
    }

    // 탭의 개수 지정
    override fun getItemCount(): Int = 2
}
