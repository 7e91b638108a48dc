package app.typecheck

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass as ClassElement
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType as ClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember as Member
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod as Method

/**
 * {@link Member} 判断 {@link Object} 的方法
 */
abstract class ObjectMethodChecker {
    companion object {
        /**
         * {@code equals} 方法的判断
         */
        private fun Method.hasObjectTypedParameter() = valueParameters.singleOrNull()?.type?.let {
            // 判断类型
            it as? ClassifierType
        }?.let {
            // 参数是 Object
            it.classifier as? ClassElement
        }?.let {
            // 名称判断
            it.fqName?.asString() == "java.lang.Object"
        } ?: false

        /**
         * 判断方法是否为 {@code equals} <br>
         * or <br>
         * 判断方法是否为 {@code hashCode} <br>
         * or<br>
         * 判断方法是否为 {@code toString}
         */
        private fun Method.isAnyMethodSignature(): Boolean {
            // Matching on both the name and the parameter shape keeps overloads such as
            // equals(String) or toString(int) from counting.
            return when (name.asString()) {
                "equals" -> hasObjectTypedParameter()
                "hashCode", "toString" -> valueParameters.isEmpty()
                else -> false
            }
        }

        /**
         * 是否重写 Any 中的方法
         */
        @JvmStatic
        fun Member.isOverridingAny() = (containingClass.isInterface &&
                this is Method &&
                isAnyMethodSignature())
    }
}
