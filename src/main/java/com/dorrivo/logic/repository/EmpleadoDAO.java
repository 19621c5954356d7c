package com.dorrivo.logic.repository;

import com.dorrivo.logic.model.Empleado;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Interfaz DAO para la entidad Empleado.
 * Proporciona métodos para realizar operaciones CRUD y buscar datos específicos
 * relacionados con los empleados.
 *
 */
public interface EmpleadoDAO extends JpaRepository<Empleado, Long> {

    /**
     * Busca un empleado por su nombre de usuario.
     * 
     * @param nombreUsuarioEmpleado El nombre de usuario del empleado a buscar.
     * @return Un {@link Optional} que contiene el empleado encontrado, o vacío si no existe.
     */
    Optional<Empleado> findByNombreUsuarioEmpleado(String nombreUsuarioEmpleado);
}
