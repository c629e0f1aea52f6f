package obtator.jutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Generic Java reflection utilities.
 */
public class Reflection {

	/**
     * Prevent construction.
     */
    private Reflection() {
    }

    /**
     * Load the named class with the given class loader and return the result of
     * invoking a named static method on it with the given arguments.
     *
     * @param _loader
     *            the class loader used to load the class.
     * @param _className
     *            the fully qualified name of the class.
     * @param _methodName
     *            the name of the static method.
     * @param _params
     *            the method arguments.
     * @return the results of the run method.
     * @throws Exception
     *             if there is a problem, or the method is not static.
     */
    public static Object invokeStatic(final ClassLoader _loader, final String _className, final String _methodName, final Object... _params) throws Exception {
        // Passing true initialises the class, which runs its static initialisers before the
        // lookup.
        final Class<?> _cls = Class.forName(_className, true, _loader);
        final Method _method = findMethod(_cls, _methodName, _params);
        // Instance methods are rejected because they would need an object to be invoked on.
        if ((_method.getModifiers() & Modifier.STATIC) == 0) {
            throw new NoSuchMethodException(_methodName + " is not static in class: " + _className);
        }
        // The cast passes the array as the argument list rather than as a single argument.
        return _method.invoke(null, (Object[])_params);
    }

    /**
     * Return the results of invoking a named method on an object instance with
     * the given arguments. This method searches the public methods of the
     * object's class, including inherited ones. The given arguments are used to try
     * to identify the correct method, but in the case of primitive types is not
     * able to distinguish between different instances of the same primitive
     * type (i.e. if there are two methods with the given name and the same
     * number of arguments, it will choose the first one). It will then retrieve
     * the results of running that method on the object instance. If the method
     * is static a <code>NoSuchMethodException</code> is thrown.
     * 
     * @param _object
     *            invoke the requested method on this object instance.
     * @param _methodName
     *            use this method name to look up the method. If there are
     *            multiple methods with the given name in the class and super
     *            classes then the parameters are used to distinguish them. If
     *            there are multiple methods with the given name and number of
     *            parameters then it will choose the first one encountered.
     * @param _params
     *            not practical to programatically constructed the parameter
     *            list for the retrieval of the class's method if you are using
     *            primitive types. If this is necessary it will throw a
     *            <code>NoSuchMethodException</code>.
     * @return the results of the run method.
     * @throws Exception
     *             if there is a problem.
     */
    public static Object invoke(final Object _object, final String _methodName, final Object... _params) throws Exception {
        final Class<? extends Object> _cls = _object.getClass();
        final Method _method = findMethod(_cls, _methodName, _params);
        // Static methods are rejected, so this call always acts on the given object.
        if ((_method.getModifiers() & Modifier.STATIC) != 0) {
            throw new NoSuchMethodException(_methodName + " is static in class: " + _cls.getName() + ", method:" + _method + ", args:" + _params.length);
        }
        return _method.invoke(_object, (Object[])_params);
    }
    /**
     * Conveniently re-label a checked exception.
     *
     * @param _e
     *            the exception to re-label.
     * @return the supplied exception.
     */
    private static Exception passThrough(final Exception _e) {
        return _e;
    }
    /**
     * Find a method from the given class with the given name. If given a set of
     * parameters we will try to find the exact method to run, then a compatible
     * one. Without parameters the method without arguments is returned.
     */
    private static Method findMethod(final Class<?> _cls, final String _methodName, final Object[] _params) throws SecurityException, NoSuchMethodException {
        // With no arguments, only a public method that takes none is looked up.
        if (_params == null || _params.length <= 0) {
            return _cls.getMethod(_methodName, (Class[]) null);
        }
        // Exact match first. A miss, including one caused by a null argument, falls back to the
        // compatible search.
        try {
            return findExactMethod(_cls, _methodName, _params);
        } catch (NoSuchMethodException _nsme) {
            // just keep going :o)
        }
        return findCompatibleMethod(_cls, _methodName, _params);
    }
    /**
     * Look for a method with parameters of the exact type.
     */
    private static Method findExactMethod(final Class<?> _cls, final String _methodName, final Object[] _params) throws SecurityException, NoSuchMethodException {
        // We have parameters, see if we can find that method by finding
        // the classes
        final Class<?>[] _paramClasses = new Class[_params.length];
        int _paramNum = 0;
        for (final Object _param : _params) {
            if (_param == null) {
                // a null argument has no class to match exactly: leave it to the compatible search
                throw new NoSuchMethodException(_cls.getName() + "." + _methodName);
            }
            // Runtime classes are used, so a subclass or boxed argument misses a method declared
            // with a supertype or primitive parameter.
            _paramClasses[_paramNum++] = _param.getClass();
        }
        return _cls.getMethod(_methodName, _paramClasses);
    }
    /**
     * Search for a public method whose parameter types accept the given arguments.
     */
    private static Method findCompatibleMethod(final Class<?> _cls, final String _methodName, final Object[] _params) throws SecurityException, NoSuchMethodException {
        // getMethods returns public methods, inherited ones included, in no particular order. With
        // several accepting overloads, the one picked is not fixed.
        for (final Method _lmethod : _cls.getMethods()) {
            if (!_methodName.equals(_lmethod.getName())) {
                continue;
            }

            final Class<?>[] _lparamCls = _lmethod.getParameterTypes();
            if (_lparamCls.length != _params.length) {
                continue;
            }
            boolean _foundCls = true;
            int _index = 0;
            for (final Class<?> _lcls : _lparamCls) {
                if (_params[_index] == null) {
                    _index++;
                    continue; // null matches anything
                }
                // Once false it stays false, but the index still advances to the end of the
                // parameter list.
                _foundCls = _foundCls && _lcls.isAssignableFrom(_params[_index++].getClass());
            }
            if (_foundCls) {
                return _lmethod;
            }
        }
        throw new NoSuchMethodException(_cls.getName() + "." + _methodName + " with requested parameters");
    }

    /**
     * Return the first method declared with the given name and parameter types,
     * searching the given class and then its super-classes. The method is made
     * accessible if it is not.
     * 
     * @param _cls the class to search
     * @param _methodName the method accessed
     * @param _args the method parameter types
     * @return the matching declared method
     * @throws NoSuchMethodException the method was not found in the hierarchy of this type up to Object
     */
    public static Method getMethodInHierarchy(final Class<?> _cls, final String _methodName, final Class<?> ... _args) throws NoSuchMethodException, SecurityException {
        Method _lmethod = null;
        // The update clause clears _lmethod before moving to the superclass. The loop ends when
        // the superclass is null, after Object or for an interface.
        for (Class<?> _clsInSearch = _cls; ; _clsInSearch = _clsInSearch.getSuperclass(), _lmethod = null) {
        	try {
        		if (!(_clsInSearch != null)) {
        			break;
        		}
        		/*
        		 * Use getDeclaredMethod, on each class in the hierarchy, rather than getMethod, so that
        		 * non-public methods are found as well:
        		 */
				_lmethod = _clsInSearch.getDeclaredMethod(_methodName, _args);
        		break;
        	} catch (NoSuchMethodException e) {
        	}
        }
        if (!(_lmethod != null)) {
        	throw new NoSuchMethodException(_cls.getName() + "." + _methodName + "()");
        } else if (_lmethod.isAccessible()) {
            return _lmethod;
        }
        // Can throw where the platform forbids access, for example across module boundaries.
        _lmethod.setAccessible(true);
        return _lmethod;
    }
    /**
     * Return the first field declared with the given name, searching the given
     * class and then its super-classes. The field is made accessible if it is not.
     * 
     * @param _cls the class to search
     * @param _fieldName the field accessed
     * @return the matching declared field
     * @throws NoSuchFieldException the field was not found in the hierarchy of this type up to Object
     */
    public static Field getFieldInHierarchy(final Class<?> _cls, final String _fieldName) throws NoSuchFieldException, SecurityException {
        Field _lfield = null;
        for (Class<?> _clsInSearch = _cls; ; _clsInSearch = _clsInSearch.getSuperclass(), _lfield = null) {
        	try {
        		if (!(_clsInSearch != null)) {
        			break;
        		}
        		/*
        		 * Use getDeclaredField, on each class in the hierarchy, rather than getField, so that
        		 * non-public fields are found as well:
        		 */
				_lfield = _clsInSearch.getDeclaredField(_fieldName);
        		break;
        	} catch (NoSuchFieldException e) {
        	}
        }
        if (!(_lfield != null)) {
        	throw new NoSuchFieldException(_cls.getName() + "." + _fieldName);
        } else if (_lfield.isAccessible()) {
            return _lfield;
        }
        _lfield.setAccessible(true);
        return _lfield;
    }

    /**
     * Return the value of a static field declared in the given class, making
     * the field accessible if it is not.
     * 
     * @param _cls the class declaring the field
     * @param _fieldName the field accessed
     * @return the value of the static field
     */
    public static Object getStaticField(final Class<?> _cls, final String _fieldName) throws Exception {
    	// Searches only _cls itself, not its superclasses, unlike getFieldInHierarchy.
    	Field _lfield = _cls.getDeclaredField(_fieldName);
    	if (!(_lfield.isAccessible())) {
    		_lfield.setAccessible(true);
    	}
    	// The null receiver works only for a static field. An instance field makes Field.get throw
    	// here.
    	return _lfield.get(null);
    }
    /**
     * Return the value of an instance-field in an object's class or one of its
     * super-classes. The field is made accessible for reading and made
     * inaccessible again afterwards.
     * 
     * @param _object the object to read the field from
     * @param _fieldName the name of the field in the object's class or one of its super-classes
     * @return the field value
     */
    public static Object getField(final Object _object, final String _fieldName) throws Exception {
        final Class<? extends Object> _cls = _object.getClass();
        final Field _field = getFieldInHierarchy(_cls, _fieldName);
        if (_field == null) {
            return null;
        }
        Object _val = null;
        try {
            // Access is dropped again after the read, even though getFieldInHierarchy had already
            // made the field accessible.
            _field.setAccessible(true);
            _val = _field.get(_object);
            _field.setAccessible(false);
        } catch (Exception _e) {
            // Rethrows the same exception unchanged.
            throw passThrough(_e);
        }
        return _val;
    }
}
