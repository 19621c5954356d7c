package com.dorrivo.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * Lombok equals, hashCode and toString here leave out the client list, which loads lazily and
 * points back to this employee.
 */
@Data

@Entity
@Table(name = "empleados")
public class Empleado {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "cedula_empleado", nullable = false, unique = true)
    private String cedulaEmpleado;

    @Column(name = "nombre_usuario_empleado", nullable = false, unique = true)
    private String nombreUsuarioEmpleado;

    /**
     * Only optional column on the employee; the field name and column name differ.
     */
    @Column(name = "nombre_completo", nullable = true)
    private String apellidosNombresEmpleado;

    /**
     * Cascade ALL plus orphanRemoval means deleting an employee deletes its clients, and removing
     * a client from this list deletes that client row.
     */
    @JsonIgnore
    // Relación uno a muchos con clientes
    @OneToMany(mappedBy = "empleado", cascade = CascadeType.ALL, orphanRemoval = true)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private List<Cliente> clientes;
    // Constructor con todos los campos

    public Empleado(Long id, String cedulaEmpleado, String nombreUsuarioEmpleado, String apellidosNombresEmpleado, List<Cliente> clientes) {
        this.id = id;
        this.cedulaEmpleado = cedulaEmpleado;
        this.nombreUsuarioEmpleado = nombreUsuarioEmpleado;
        this.apellidosNombresEmpleado = apellidosNombresEmpleado;
        this.clientes = clientes;
    }

    // Constructor sin parámetros
    public Empleado() {
    }

}
