package com.dorvotor.allqr.Retrofit;

import java.util.List;

/**
 * Wrapper of the sales answers: {"data": [...]}, one ResultModelData per row.
 */
public class ResultModel {
    List<ResultModelData> data;

    public List<ResultModelData> getData() {
        return data;
    }
}
