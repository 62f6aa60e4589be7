package com.lh.project.common.ext

import com.lh.project.common.http.CommonApi

val commonApi: CommonApi get() = getCommonApi()
