package com.lh.project.main.ext

import com.lh.project.main.http.MainApi

fun getMainApi(): MainApi = mainApi
