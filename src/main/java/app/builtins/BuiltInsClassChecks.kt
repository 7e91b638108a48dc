/*
 * Reports whether a descriptor is a companion object whose outer class's id is in the mapping's
 * classIds; a missing class id makes the looked-up value null.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.CompanionObjectMapping
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.classId
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils

fun CompanionObjectMapping.containsBuiltInClass(classDescriptor: ClassDescriptor): Boolean {
    return DescriptorUtils.isCompanionObject(classDescriptor) &&
        classDescriptor.classId?.outerClassId in classIds
}
