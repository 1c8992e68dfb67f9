package com.bstech.filter.gpu.y;

import java.util.List;

/** Stand-in for the filter library's filter group (not served anywhere): its filters in order. */
public class b_2 extends a_2 {
    private final List<a_2> filters;

    public b_2(List<a_2> filters) {
        this.filters = filters;
    }

    public List<a_2> o() {
        return filters;
    }

    public void a(a_2 filter) {
        filters.add(filter);
    }

    @Override
    protected void apply(int[] px, int w, int h) {
        for (a_2 f : filters) {
            f.apply(px, w, h);
        }
    }
}
