package com.example.smart119.views

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.example.smart119.R

/**
 * Singleton holding the state of one pagination bar; every call shares these fields, so only one
 * bar can be driven at a time. Pages are numbered from 1 and a bar shows at most five of them,
 * minPage..maxPage.
 */
object PaginationHelper {
  var totalRows = 1
  var totalPages = 1
  var currentPage = 1
  var minPage = 1
  var maxPage = 1 + 5 - 1
  var pageRequest: Boolean = false

  /**
   * Maps a page number to its button in the visible window only; it is cleared and refilled each
   * time the buttons are rebuilt, so pages outside minPage..maxPage have no entry.
   */
  var buttonMap: MutableMap<Int, Button> = mutableMapOf<Int, Button>()

  /**
   * Resets to page 1 and builds buttons for pages 1..min(5, totalPage). With totalPage 0 no
   * buttons are made and the method returns before pageRequest is set.
   */
  fun setupPaginationLayout(view: View, totalPage: Int, totalRow: Int, update_page: (Int) -> Unit){
    totalPages = totalPage
    totalRows = totalRow
    currentPage = 1
    minPage = 1;
    maxPage = minPage +5 - 1
    if(maxPage > totalPage){
      maxPage = totalPage
    }

    val paginationLayout = view.findViewById<LinearLayout>(R.id.pageButtonsContainer)
    val buttonSizeDp = 60  // 예: 60dp
    val horizontalMarginDp = 4  // 예: 4dp
    val buttonSizePx = (buttonSizeDp * Resources.getSystem().displayMetrics.density).toInt()
    val horizontalMarginPx = (horizontalMarginDp * Resources.getSystem().displayMetrics.density).toInt()
    val diffPage = (maxPage - minPage)
    val containerPaddingDp = 4
    val containerPaddingPx = (containerPaddingDp * Resources.getSystem().displayMetrics.density).toInt();
    // Container width is n buttons plus 2*margin for each of the n-1 gaps. With density 2: buttons
    // 120px, margin 8px, so five pages give 5*120 + 4*16 = 664px.
    val totalWidthPx = 0 + (diffPage + 1) * buttonSizePx + (diffPage * (horizontalMarginPx*2))
    paginationLayout.setLayoutParams(LinearLayout.LayoutParams(
      totalWidthPx,
      LinearLayout.LayoutParams.MATCH_PARENT
    ))

    val buttonRadiusDp = 10
    val buttonRadiusPx = buttonRadiusDp * Resources.getSystem().displayMetrics.density

    // Old views and map entries are dropped together so buttonMap never points at a detached
    // button.
    paginationLayout.removeAllViews()
    _clear_button();
    if(totalPage == 0){
      val padding = 10 // 예: 10px
      paginationLayout.setPadding(padding, padding, padding, padding)
      return
    }
    else{
      // 패딩을 0으로 설정하여 버튼들이 패딩 안에서 배치되지 않도록 함
      paginationLayout.setPadding(0, 0, 0, 0)

      // 페이지 버튼 동적 생성
      for (i in minPage..maxPage) {
        val btnPage = Button(paginationLayout.context).apply {


          // 고유한 ID 설정
          id = View.generateViewId()
          text = i.toString()
          textSize = 14f  // 텍스트 크기

          // 버튼 내부 패딩 (필요한 경우)
          setPadding(
            6,  // 좌측
            6,  // 상단
            6,  // 우측
            6   // 하단
          )

          layoutParams = LinearLayout.LayoutParams(
            buttonSizePx,
            ViewGroup.LayoutParams.MATCH_PARENT
          ).apply {

            // 버튼 간격 조정 (첫 버튼만 좌측 간격, 모든 버튼에 우측 간격)
            if (i - minPage == 0) {
              marginStart = horizontalMarginPx
            }
            marginEnd = horizontalMarginPx
          }

          // The click captures its own page number i, highlights it, and then hands it to the
          // caller.
          setOnClickListener {
            // 페이지 버튼 클릭 시 해당 페이지 활성화 후 콜백 호출
            updatePage(view, i);

            update_page(i)

          }

          // 버튼 배경 설정 동적 생성
          val shape = GradientDrawable()
          shape.shape = GradientDrawable.RECTANGLE
          shape.cornerRadius = buttonRadiusPx
          shape.setColor(Color.parseColor("#0971B8")) // 배경 색상 설정

          background = shape
          // 텍스트 색상 설정
          setTextColor(Color.WHITE)

          // The button for the current page starts with the active colour instead of the default
          // one.
          if (i == currentPage) {
            // 배경 색상과 모양 설정
            val activeShape = GradientDrawable().apply {
              this.shape = GradientDrawable.RECTANGLE
              cornerRadius = buttonRadiusPx   // 반지름 (픽셀 단위)
              setColor(Color.BLUE)  // 활성화 버튼 색상
            }
            background = activeShape
            // 텍스트 색상 설정
            setTextColor(Color.WHITE)
          }

        }
        // 생성한 버튼을 컨테이너에 추가
        paginationLayout.addView(btnPage)
        _add_button(i, btnPage)
      }
    }
    pageRequest = true;
    println(buttonSizePx)
  }

  fun _add_button(pageNum: Int, btn : Button){
    buttonMap[pageNum] = btn
  }

  fun _clear_button(){
    buttonMap.clear()
  }

  /**
   * Rebuilds the buttons for the current minPage..maxPage and current page without resetting them;
   * nextPage and prevPage change the window before they call this.
   */
  fun rePaginationLayout(view: View, update_page: (Int) -> Unit) {

    val paginationLayout = view.findViewById<LinearLayout>(R.id.pageButtonsContainer)
    val buttonSizeDp = 60  // 예: 60dp
    val horizontalMarginDp = 4  // 예: 4dp
    val buttonSizePx = (buttonSizeDp * Resources.getSystem().displayMetrics.density).toInt()
    val horizontalMarginPx = (horizontalMarginDp * Resources.getSystem().displayMetrics.density).toInt()
    val diffPage = (maxPage - minPage)
    val containerPaddingDp = 4
    val containerPaddingPx = (containerPaddingDp * Resources.getSystem().displayMetrics.density).toInt();
    val totalWidthPx = 0+(diffPage+1)*buttonSizePx + (diffPage * (horizontalMarginPx * 2))
    println("totalWidthPx $totalWidthPx")
    paginationLayout.setLayoutParams(LinearLayout.LayoutParams(
      totalWidthPx,
      LinearLayout.LayoutParams.MATCH_PARENT
    ))

    val buttonRadiusDp = 10
    val buttonRadiusPx = buttonRadiusDp * Resources.getSystem().displayMetrics.density

    paginationLayout.removeAllViews()
    _clear_button();

    // 페이지 버튼 동적 생성
    for (i in minPage..maxPage) {
      val btnPage = Button(paginationLayout.context).apply {


        // 고유한 ID 설정
        id = View.generateViewId()
        text = i.toString()
        textSize = 14f  // 텍스트 크기

        // 버튼 내부 패딩 (필요한 경우)
        setPadding(
          6,  // 좌측
          6,  // 상단
          6,  // 우측
          6   // 하단
        )

        layoutParams = LinearLayout.LayoutParams(
          buttonSizePx,
          ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {

          // 버튼 간격 조정 (첫 버튼만 좌측 간격, 모든 버튼에 우측 간격)
          if (i - minPage == 0) {
            marginStart = horizontalMarginPx
          }
          marginEnd = horizontalMarginPx
        }

        setOnClickListener {
          // 페이지 버튼 클릭 시 해당 페이지 활성화 후 콜백 호출
          updatePage(view, i);

          update_page(i)

        }

        // 버튼 배경 설정 동적 생성
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = buttonRadiusPx
        shape.setColor(Color.parseColor("#0971B8")) // 배경 색상 설정

        background = shape
        // 텍스트 색상 설정
        setTextColor(Color.WHITE)

        if (i == currentPage) {
          // 배경 색상과 모양 설정
          val activeShape = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            cornerRadius = buttonRadiusPx   // 반지름 (픽셀 단위)
            setColor(Color.BLUE)  // 활성화 버튼 색상
          }
          background = activeShape
          // 텍스트 색상 설정
          setTextColor(Color.WHITE)
        }

      }
      // 생성한 버튼을 컨테이너에 추가
      paginationLayout.addView(btnPage)
      _add_button(i, btnPage)
    }

  }

  fun nextPage(view: View, update_page: (Int) -> Unit): Boolean {
    var re_bool = false;
    // At the right edge of the window the next five pages are shown, capped at totalPages. With
    // totalPages 12, window 6..10 moves to 11..12. On the last page nothing changes and false is
    // returned.
    if (currentPage == maxPage) {
      if (maxPage < totalPages) {
        // 페이지 범위 업데이트
        minPage = maxPage + 1
        if(maxPage + 5 <= totalPages){
          maxPage += 5
        }
        else{
          maxPage = totalPages
        }

        currentPage++

        // 새 버튼 생성
        rePaginationLayout(view) {update_page(it)};

        re_bool = true
      }
    }
    else if (currentPage < maxPage) {
      // Inside the window only the highlight moves, so no rebuild is needed. With no pages
      // (maxPage 0) nothing moves and false is returned.
      val pageBtn = buttonMap[currentPage]
      val nextPageBtn = buttonMap[currentPage + 1]

      activePageButton(pageBtn, false)
      activePageButton(nextPageBtn, true)

      currentPage++

      re_bool = true;
    }
    return re_bool;
  }

  fun prevPage(view: View, update_page: (Int) -> Unit): Boolean {
    var re_bool = false;

    // At the left edge of a later window the previous five pages are shown, and the last one
    // becomes current. Window 11..15 moves to 6..10 with page 10 current.
    if (currentPage == minPage && minPage > 1) {
      // 페이지 범위 업데이트
      maxPage = minPage - 1
      // maxPage is never set below 5, so returning to the first window always ends at 5.
      if(maxPage < 5){
        maxPage = 5;
      }
      minPage -= 5
      currentPage -= 1

      rePaginationLayout(view) { update_page(it)};
      re_bool = true
    }
    else if(currentPage > 1 ){
      val pageBtn = buttonMap[currentPage]
      val prevPageBtn = buttonMap[currentPage-1]

      activePageButton(pageBtn, false)
      activePageButton(prevPageBtn, true)

      currentPage--
      re_bool = true;
    }
    return re_bool;
  }

  /**
   * Both branches make a rounded rectangle of 10dp; only the fill colour differs. A null button,
   * meaning a page with no visible button, is skipped.
   */
  fun activePageButton(pageBtn: Button?, isActive: Boolean) {
    if (isActive) {
      if (pageBtn != null) {
        val activeShape = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          cornerRadius = (10 * Resources.getSystem().displayMetrics.density)   // 반지름 (픽셀 단위)
          setColor(Color.BLUE)  // 활성화 버튼 색상
        }
        pageBtn.background = activeShape
      }
      if (pageBtn != null) {
        pageBtn.setTextColor(Color.WHITE)
      }
    } else {
      if (pageBtn != null) {
        val activeShape = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          cornerRadius = (10 * Resources.getSystem().displayMetrics.density)   // 반지름 (픽셀 단위)
          setColor(Color.parseColor("#0971B8"))  // 비활성 버튼 색상
        }
        pageBtn.background = activeShape
      }
      if (pageBtn != null) {
        pageBtn.setTextColor(Color.WHITE)
      }
    }
  }

  /**
   * Numbers outside 1..totalPages are ignored. A page outside the window still becomes current,
   * but no button is highlighted for it.
   */
  fun updatePage(view: View, newPage: Int) {
    if (newPage !in 1..totalPages) {
      // 유효하지 않은 페이지 번호는 무시
      return
    }

    // 이전에 활성화된 버튼 비활성화
    val pageBtn = buttonMap[currentPage]

    // 새로운 페이지 활성화
    val newPageBtn = buttonMap[newPage]

    activePageButton(pageBtn, false)
    activePageButton(newPageBtn, true)
    currentPage = newPage
  }

  fun getPageInfo(): String {
    return "총 페이지: $totalPages, 현재 페이지: $currentPage, 표시 범위: $minPage ~ $maxPage"
  }

}
