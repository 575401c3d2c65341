package com.example.smart119

// 환자 이송 상태
enum class TransferState {
    /**
     * Transfer states for one patient transport, from idle through start, completion and end, or
     * cancel and change to another hospital.
     */
    IDLE,          // 이송 미시작 상태
    STARTED,       // 이송시작 후 대기 상태
    CANCELED,      // 이송취소 상태
    COMPLETED,     // 이송완료 후 이송종료 버튼 클릭 대기 상태
    END,           // 이송종료 버튼 클릭 상태
    CHANGED        // 다른 병원 재이송 상태
}
