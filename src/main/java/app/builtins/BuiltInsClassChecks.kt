package app.builtins

import descriptors.ClassDescriptor
import descriptorutil.classId
import resolve.DescriptorUtils

/**
 * This is true only for companion objects whose outer class id is listed in classIds.
 */
fun CompanionObjectMapping.containsBuiltInClass(classDescriptor: ClassDescriptor): Boolean {
    return DescriptorUtils.isCompanionObject(classDescriptor) &&
        classDescriptor.classId?.outerClassId in classIds
}
