package com.lh.project.work.ext

fun getWorkApi() = workApi
