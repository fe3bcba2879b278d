/*
 * Declares one scope and two qualifier annotations for Dagger, all kept at runtime.
 */
package com.evlatia.kelontongapp.di.module

import javax.inject.Qualifier
import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppQualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class KelontongQualifier
