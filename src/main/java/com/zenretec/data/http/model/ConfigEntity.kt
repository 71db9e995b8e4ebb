package com.zenretec.data.http.model

import com.zenretec.library.annotation.NotProguard

/**
 * 配置信息
 */
@NotProguard
data class ConfigEntity(
    var switchList: SwitchNewEntity?,
    var cleanRootPath: CleanRootPath?,
    var bottomTabConfig: List<BottomTabConfig>?,
    var matrix: MatrixEntity?,
    var notification: List<String>?,
    var trialMode: Boolean = false, // 是否是试用模式
)
