/*
 * JPA entity for the "clientes" table, where each client row belongs to exactly one Empleado
 * through the non-null empleado_id foreign key. Lombok @Data generates the accessors, equals,
 * hashCode and toString. In JSON, the client code is exposed as "codigo_cliente" and the employee
 * link is left out.
 */
package com.dorrivo.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "clientes")
public class Cliente {

    /**
     * The database identity column assigns this value, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long idCliente;

    /**
     * The unique constraint makes a second client with the same code fail when saved.
     */
    @JsonProperty("codigo_cliente")
    @Column(name = "codigo_cliente", nullable = false, unique = true)
    private String codigoCliente;

    @Column(name = "nombre_usuario_empleado", nullable = false)
    private String nombreUsuarioEmpleado;

    @Column(name = "nombre_apellido_nombre_comercial", nullable = false)
    private String nombreApellidoNombreComercial;

    @Column(name = "numero_identificacion_cliente", nullable = false)
    private String numeroIdentificacionCliente;

    /**
     * Because JSON neither writes nor reads this field, a client built from a request has no
     * employee. It must be set before saving, since the column is non-null.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "empleado_id", nullable = false)  // Nombre de la columna en la base de datos
    private Empleado empleado;

    // Constructor con idCliente y codigoCliente
    public Cliente(Long idCliente, String codigoCliente) {
        // The fields this constructor leaves null are non-null columns, so they must be filled
        // before persisting.
        this.idCliente = idCliente;
        this.codigoCliente = codigoCliente;
    }

    // Constructor sin parámetros
    public Cliente() {
    }

    // Constructor con todos los parámetros
    public Cliente(Long idCliente, String codigoCliente, String nombreUsuarioEmpleado, String nombreApellidoNombreComercial, String numeroIdentificacionCliente, Empleado empleado) {
        this.idCliente = idCliente;
        this.codigoCliente = codigoCliente;
        this.nombreUsuarioEmpleado = nombreUsuarioEmpleado;
        this.nombreApellidoNombreComercial = nombreApellidoNombreComercial;
        this.numeroIdentificacionCliente = numeroIdentificacionCliente;
        this.empleado = empleado;
    }


}
